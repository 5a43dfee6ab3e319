package com.evdarix.lib.pdfreader.ui.articles;

class PageEntry
{
	/**
	 * The type signals what kind of entry we are dealing with:
	 * 0 - page header display
	 * 1 - chapter display
	 */
	public int type;
	public Object payload;
	/**
	 * Position of this entry in PageListView.entries. The payload is a Page for type 0 and an
	 * Article for type 1.
	 */
	public int index;

	public PageEntry(int index, int type, Object payload)
	{
		this.type = type;
		this.payload = payload;
		this.index = index;
	}
}

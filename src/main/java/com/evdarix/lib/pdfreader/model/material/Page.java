/*
 * Holds one page entry from material.xml. It keeps the id, label, title and position, and a
 * PageBundle with the declared size and the thumbnail, low- and high-detail image references.
 * MaterialSaxHandler creates it and then calls the setters as child elements arrive. The
 * constructor loads the page's boxes at once through PageBoxes, which reads back getBoxesFile,
 * getBook, getWidth and getHeight.
 */
package com.evdarix.lib.pdfreader.model.material;

import android.net.Uri;
import android.text.TextUtils;

import com.evdarix.foundation.ContentProduct;
import com.evdarix.lib.pdfreader.model.box.PageBoxes;

public class Page {

	private String id;

	private String label;

	private String boxesFile;

	private PageBundle bundle = new PageBundle();

	private int index;

	private Material material;

	private String title;

	private PageBoxes pageBoxes;

	private TileSet tileSet;

	public Page(Material material, int index, String id, String label,
			String title, float width, float height, String boxesFile) {
		this.material = material;
		this.id = id;
		this.label = label;
		this.title = title;
		this.bundle.width = width;
		this.bundle.height = height;
		// Equal sides count as portrait.
		this.bundle.landscape = this.bundle.width > this.bundle.height;
		this.index = index;
		this.boxesFile = boxesFile;
		// Must stay last: PageBoxes and each Box read boxesFile, the book and the bundle size
		// through this page, so those fields have to be set first.
		this.pageBoxes = new PageBoxes(this.material.getBook(), this);
	}

	public PageBoxes getPageBoxes() {
		return this.pageBoxes;
	}

	public void setTileSet(TileSet tileSet) {
		this.tileSet = tileSet;
	}

	public void setThumbnail(String format, String src, Boolean encrypted) {
		this.bundle.thumbnailFormat = format;
		this.bundle.thumbnailSrc = src;
		this.bundle.thumbnailEncrypted = encrypted;
	}

	public String getBoxesFile() {
		return this.boxesFile;
	}

	public void setLdPage(String format, String src, Boolean encrypted) {
		this.bundle.ldFormat = format;
		this.bundle.ldSrc = src;
		this.bundle.ldEncrypted = encrypted;
	}

	public int getIndex() {
		return this.index;
	}

	/**
	 * Splits at the last "#": "pages.pdf#3" gives hdSrc "pages.pdf" and index 3. Without "#", the
	 * index is 1 and src is kept whole. Text after "#" that is not an integer throws
	 * NumberFormatException.
	 */
	public void setHdPage(String format, String src, Boolean encrypted) {
		int index = src.lastIndexOf("#");
		if (index != -1) {
			this.bundle.hdPageIndex = Integer.valueOf(TextUtils.substring(src, index + 1, src.length()));
		} else {
			this.bundle.hdPageIndex = 1;
		}
		this.bundle.hdFormat = format;
		this.bundle.hdSrc = index != -1 ? TextUtils.substring(src, 0, index) : src;
		this.bundle.hdEncrypted = encrypted;
	}

	public String getId() {
		return this.id;
	}

	public String getLabel() {
		return this.label;
	}

	public float getWidth() {
		return this.bundle.width;
	}

	public float getHeight() {
		return this.bundle.height;
	}

	public Uri getThumbnailUri() {
		// Appends to the book URI's string form; if no thumbnail was set, the path ends in
		// "/null".
		return Uri.parse(this.getBook().getUri() + "/" + this.bundle.thumbnailSrc);
	}

	public Uri getLdUri() {
		return Uri.parse(this.getBook().getUri() + "/" + this.bundle.ldSrc);
	}

	public String getHdSrc() {
		return this.bundle.hdSrc;
	}

	public int getHdPageIndex() {
		return this.bundle.hdPageIndex;
	}

	public Boolean getHdEncrypted() {
		return this.bundle.hdEncrypted;
	}

	public TileSet getTileSet() {
		return this.tileSet;
	}

	public ContentProduct getBook() {
		return this.material.getBook();
	}

}

/*
 * Turns SAX events from material.xml into Material state. It keeps a count of open elements for
 * each local name and decides what an element means from those counts. A page counts only while
 * exactly one data element is open. The ldpage, thumbnail, hdpage and tileset elements count only
 * inside one open page, and tile only inside one open tileset. Navigation counts only outside data
 * inside one document, and title and subtitle text only inside one document. Pages are appended in
 * document order, so a page's index equals its position in Material.pages, and child elements
 * attach to the latest page.
 */
package com.evdarix.lib.pdfreader.model.material;

import java.util.Hashtable;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import com.evdarix.lib.pdfreader.internal.util.Logger;

class MaterialSaxHandler extends DefaultHandler {

	final Material material;

	/**
	 * The page most recently started; it stays set after its end tag, so later children attach to
	 * it.
	 */
	private Page currentPage;

	/**
	 * A count per local name, not a stack: nested elements with the same name share one counter.
	 */
	private Hashtable<String, Integer> elementCounts = new Hashtable<String, Integer>();

	public MaterialSaxHandler(Material material) {
		this.material = material;
	}

	/**
	 * Names never opened, or fully closed, report 0.
	 */
	private int getElementCount(String name) {
		return this.elementCounts.containsKey(name) ? this.elementCounts.get(name).intValue() : 0;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// A nested second document raises the count to 2, and that stops the text from being
		// collected.
		if (this.getElementCount("document") == 1) {
			// Only the slice from start to start + length belongs to this event.
			// The text may come in several pieces (an entity such as &amp; splits it): they are joined.
			String str = new String(ch).substring(start, start + length);
			if (this.getElementCount("title") == 1) {
				Logger.info(Material.TAG, "Material() -> title = " + str);
				this.material.title = this.material.title == null ? str : this.material.title + str;
			} else if (this.getElementCount("subtitle") == 1) {
			    Logger.info(Material.TAG, "Material() -> subtitle = " + str);
			    this.material.subtitle = this.material.subtitle == null ? str : this.material.subtitle + str;
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// Removing the entry when the count reaches 1 keeps closed names at 0 for getElementCount.
		if (this.elementCounts.containsKey(localName)) {
			if (this.elementCounts.get(localName).intValue() <= 1) {
				this.elementCounts.remove(localName);
			} else { 
				this.elementCounts.put(localName, this.elementCounts.get(localName).intValue() - 1);
			}
		}
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// The count rises before the checks below, so an element counts itself. While an ldpage is
		// read, for example, "page" is 1 because its page is still open.
		this.elementCounts.put(localName, this.elementCounts.containsKey(localName) ? this.elementCounts.get(localName)
				.intValue() + 1 : 1);
		if (this.getElementCount("data") == 1) {
			if (localName.equals("page")) {
				Logger.info(Material.TAG, "Material() -> page " + attributes.getValue("", "id"));
				// A missing width or height makes Float.valueOf throw. The exception leaves parse
				// and ends up in Material's catch, which stops reading the rest of the file.
				this.currentPage = new Page(this.material, this.material.pages.size(), 
						attributes.getValue("", "id"), 
						attributes.getValue("", "label"), 
						attributes.getValue("", "title"), 
						Float.valueOf(attributes.getValue("", "width")), 
						Float.valueOf(attributes.getValue("", "height")), 
						attributes.getValue("", "boxes"));
				// With a duplicate id the later page replaces the earlier one in pagesById, but
				// both stay in pages.
				this.material.pagesById.put(this.currentPage.getId(), this.currentPage);
				this.material.pages.add(this.currentPage);
			} else if (this.getElementCount("page") == 1) {
				if (localName.equals("ldpage")) {
					Logger.info(Material.TAG, "Material() -> page " + this.currentPage.getId() + " -> ldpage " + attributes.getValue("", "src"));
					// Only the exact values "1" and "true" mean encrypted; "TRUE", "yes" or a
					// missing attribute give false.
					this.currentPage.setLdPage(attributes.getValue("", "format"),
									attributes.getValue("", "src"), 
									Boolean.valueOf(attributes.getValue("", "encrypted") != null && (attributes.getValue("", "encrypted").equals("1") || attributes.getValue("",
														"encrypted").equals("true"))));
				} else if (localName.equals("thumbnail")) {
					Logger.info(Material.TAG, "Material() -> page " + this.currentPage.getId() + " -> thumbnail " + attributes.getValue("", "src"));
					this.currentPage.setThumbnail(attributes.getValue("", "format"),
									attributes.getValue("", "src"),
									Boolean.valueOf(attributes.getValue("", "encrypted") != null && (attributes.getValue("", "encrypted").equals("1") || attributes.getValue("",
													"encrypted").equals("true"))));
				} else if (localName.equals("hdpage")) {
					Logger.info(Material.TAG, "Material() -> page " + this.currentPage.getId() + " -> hdpage " + attributes.getValue("", "src"));
					this.currentPage.setHdPage(attributes.getValue("", "format"),
									attributes.getValue("", "src"),
									Boolean.valueOf(attributes.getValue("", "encrypted") != null && (attributes.getValue("", "encrypted").equals("1") || attributes.getValue("",
													"encrypted").equals("true"))));
				} else if (localName.equals("tileset")) {
					Logger.info(Material.TAG, "Material() -> tileset " + Integer.valueOf(attributes.getValue("", "xcount")) + "x" + Integer.valueOf(attributes.getValue("", "ycount")));
					this.currentPage.setTileSet(new TileSet(this.currentPage, Integer.valueOf(attributes.getValue("", "xcount")), Integer.valueOf(attributes.getValue("", "ycount"))));
				} else if (this.getElementCount("tileset") == 1 && localName.equals("tile")) {
					Logger.info(Material.TAG, "Material() -> tile " + attributes.getValue("", "src"));
					this.currentPage.getTileSet().addTile(new Tile(this.currentPage.getTileSet(),
																	attributes.getValue("", "format"),
																	attributes.getValue("", "src"),
																	Integer.valueOf(attributes.getValue("", "width")),
																	Integer.valueOf(attributes.getValue("", "height")),
																	Boolean.valueOf(attributes.getValue("", "encrypted") != null && (attributes.getValue("", "encrypted").equals("1") || attributes.getValue("","encrypted").equals("true")))));
				}
			}
		} else if (this.getElementCount("document") == 1 && localName.equals("navigation")) {
			// Navigation is read only when data is not open exactly once.
			this.material.navigationDirection = attributes.getValue("", "direction");
		}
	}

}

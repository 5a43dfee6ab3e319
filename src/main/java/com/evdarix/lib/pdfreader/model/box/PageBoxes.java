/*
 * Loads the boxes plist that a Page names, resolved against the book folder. It records the page
 * size the plist measures in and turns each entry with an MLBoxType into a Box. Box reads getBook,
 * getPage and both page sizes back from this object, so those are set before the entry loop runs.
 * Any failure while loading is printed, and the boxes added before it stay in the list.
 */
package com.evdarix.lib.pdfreader.model.box;

import com.evdarix.foundation.ContentProduct;
import com.evdarix.lib.pdfreader.internal.util.Logger;
import com.evdarix.lib.pdfreader.util.plist.PlistParser;
import com.evdarix.lib.pdfreader.model.material.Page;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class PageBoxes {

	protected static final String TAG = PageBoxes.class.getSimpleName();

	protected ArrayList<Box> boxes = new ArrayList<Box>();

	protected ContentProduct book;

	protected Page page;

	protected float pageWidth = 0.f;

	protected float pageHeight = 0.f;

	@SuppressWarnings("unchecked")
	public PageBoxes(ContentProduct book, Page page) {
		this.book = book;
		this.page = page;
		String boxesPath = this.getBoxesPath();
		// Without a boxes file the list stays empty and both page sizes stay 0.
		if (boxesPath != null) {
			try {
				Logger.info(TAG, "loading box file " + boxesPath);
				Map<String, Object> data = PlistParser.parse(boxesPath);
				this.pageWidth = Float.valueOf("" + data.get("MLPageWidth"));
				this.pageHeight = Float.valueOf("" + data.get("MLPageHeight"));
				if (data.containsKey("MLPageBoxes")) {
					ArrayList<Map<String, Object>> rawBoxes = (ArrayList<Map<String, Object>>) data
							.get("MLPageBoxes");
					for (Map<String, Object> rawBox : rawBoxes) {
						if (rawBox.get("MLBoxType") != null) {
							this.boxes.add(new Box(this, rawBox));
						}
					}
				}
			} catch (Throwable error) {
				error.printStackTrace();
			}
		}
	}

	public Box findBox(float x, float y, String filterType) {
		// Scans from last to first, so where boxes overlap the one listed latest wins. x and y
		// must use the same relative units as Box.rect. A null filterType accepts any type.
		for (int i = this.boxes.size() - 1; i >= 0; i--) {
			Box box = this.boxes.get(i);
			if (box.getRect().contains(x, y)) {
				if (filterType == null || filterType.equals(box.getType())) {
					return box;
				}
			}
		}
		return null;
	}

	public String getBoxesPath() {
		String boxesFile = this.page.getBoxesFile();
		// An empty name is treated like a missing one.
		if (boxesFile != null && boxesFile.length() > 0) {
			return new File(this.book.getUri().getPath(), boxesFile).getAbsolutePath();
		} else {
			return null;
		}
	}
	
	public float getPageWidth() {
		return this.pageWidth;
	}
	
	public float getPageHeight() {
		return this.pageHeight;
	}
	
	public ContentProduct getBook() {
	    return book;
	}
	
	public Page getPage() {
	    return page;
	}
}

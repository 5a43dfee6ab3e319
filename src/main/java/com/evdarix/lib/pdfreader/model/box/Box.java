/*
 * Builds one tappable region of a page from a parsed plist dictionary. The owning PageBoxes
 * supplies the book folder and both page sizes. The constructor resolves the content file under
 * content/boxes into a file URI, and reads the rectangle plus an optional icon offset, thumbnail
 * and API key. The rectangle is kept twice: as raw plist values in left/top/width/height, and as a
 * RectF divided by the plist page size, which PageBoxes.findBox hit-tests.
 */
package com.evdarix.lib.pdfreader.model.box;

import android.graphics.RectF;
import android.net.Uri;

import shared.util.io.uri.UriPaths;

import java.io.File;
import java.util.Map;

public class Box {

	protected PageBoxes pageBoxes;

	protected Map<String, Object> boxData;

	protected String contentName;

	protected Uri contentUri;

	protected float left;

	protected float top;

	protected float width;

	protected float height;

	public final RectF rect;

	protected String type;

	protected float iconOffsetX;

	protected float iconOffsetY;

	protected String thumbnail;

	protected String apiKey;

	@SuppressWarnings({"unchecked","rawtypes"})
	public Box(PageBoxes pageBoxes, Map<String, Object> boxData) {
		this.pageBoxes = pageBoxes;
		this.boxData = boxData;
		this.contentName = (String) this.boxData.get("MLBoxContentURL");
		// A box without MLBoxContentURL passes a null child to new File, which throws
		// NullPointerException and aborts this constructor.
		this.contentUri = Uri.parse("file://" + UriPaths.toUriPath(new File(
				pageBoxes.getBook().getUri().getPath() + "/content/boxes",
				this.contentName).getAbsolutePath()));

		Map map = (Map) this.boxData.get("MLBoxRect");
		// Prefixing with "" lets a Float, Integer or String plist value parse alike; a missing key
		// becomes "null" and Float.valueOf throws NumberFormatException.
		this.left = Float.valueOf("" + map.get("MLBoxLeft"));
		this.top = Float.valueOf("" + map.get("MLBoxTop"));
		this.width = Float.valueOf("" + map.get("MLBoxWidth"));
		this.height = Float.valueOf("" + map.get("MLBoxHeight"));

		//FIXME: RectF structure is in relative point while this.left and this.top are PDF's point
		float left = this.left / pageBoxes.getPageWidth();
		float top = this.top / pageBoxes.getPageHeight();
		float right = left + this.width / pageBoxes.getPageWidth();
		float bottom = top + this.height / pageBoxes.getPageHeight();

		this.rect = new RectF(left, top, right, bottom);
		this.type = (String) this.boxData.get("MLBoxType");

		if (this.boxData.containsKey("MLIconOffset")) {
			map = (Map) this.boxData.get("MLIconOffset");
			// Offsets are converted from plist page units to the Page's own size: an offset of 50
			// with a plist width of 500 and a Page width of 1000 gives 100.
			this.iconOffsetX = Float.valueOf("" + map.get("MLIconOffsetLeft")) * pageBoxes.getPage().getWidth() /pageBoxes.getPageWidth();
			this.iconOffsetY = Float.valueOf("" + map.get("MLIconOffsetTop")) * pageBoxes.getPage().getHeight() /pageBoxes.getPageHeight();
		}
		if (this.boxData.containsKey("MLBoxThumbnail")) {
			this.thumbnail = (String) this.boxData.get("MLBoxThumbnail");
			// Keeps only the text after the last "resources/", so "a/resources/b.png" becomes
			// "b.png"; a value without that marker is kept whole.
			String tmpLst[] = this.thumbnail.split("resources/");
			this.thumbnail = String.valueOf(tmpLst[tmpLst.length - 1]);
		}
		if (this.boxData.containsKey("MLBoxAPIKey")) {
			this.apiKey = (String) this.boxData.get("MLBoxAPIKey");
		}
	}

	public String getType() {
		return this.type;
	}

	public Uri getContentUri() {
		return this.contentUri;
	}

	public RectF getRect() {
		return this.rect;
	}
}

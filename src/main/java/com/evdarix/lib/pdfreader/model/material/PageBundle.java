/*
 * Plain holder for a page's size, orientation and image references that can travel through an
 * Android Parcel. writeToParcel and the Parcel constructor must handle the fields in the same
 * order, with booleans as 0/1 ints, or a read yields shifted values. CREATOR passes incoming
 * parcels to that constructor.
 */
package com.evdarix.lib.pdfreader.model.material;

import android.os.Parcel;
import android.os.Parcelable;

public class PageBundle implements Parcelable {

	public String thumbnailFormat;

	public String thumbnailSrc;

	public boolean thumbnailEncrypted;

	public String hdFormat;

	public String hdSrc;

	public boolean hdEncrypted;

	public int hdPageIndex;

	public String ldFormat;

	public String ldSrc;

	public boolean ldEncrypted;

	public float height;

	public float width;

	public boolean landscape;

	public PageBundle() {
	}

	/**
	 * The read order must match writeToParcel exactly: the thumbnail, hd and ld triples of two
	 * strings and a flag each, then page index, width, height and landscape.
	 */
	public PageBundle(Parcel p) {
		this.thumbnailFormat = p.readString();
		this.thumbnailSrc = p.readString();
		this.thumbnailEncrypted = intToBool(p.readInt());
		this.hdFormat = p.readString();
		this.hdSrc = p.readString();
		this.hdEncrypted = intToBool(p.readInt());
		this.ldFormat = p.readString();
		this.ldSrc = p.readString();
		this.ldEncrypted = intToBool(p.readInt());
		this.hdPageIndex = p.readInt();
		this.width = p.readFloat();
		this.height = p.readFloat();
		this.landscape = intToBool(p.readInt());
	}

	private static int boolToInt(boolean b) {
		return b ? 1 : 0;
	}

	/**
	 * Any non-zero int reads as true.
	 */
	private static boolean intToBool(int i) {
		return i != 0;
	}

	@Override
	public int describeContents() {
		// 0 states that the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(this.thumbnailFormat);
		out.writeString(this.thumbnailSrc);
		out.writeInt(boolToInt(this.thumbnailEncrypted));
		out.writeString(this.hdFormat);
		out.writeString(this.hdSrc);
		out.writeInt(boolToInt(this.hdEncrypted));
		out.writeString(this.ldFormat);
		out.writeString(this.ldSrc);
		out.writeInt(boolToInt(this.ldEncrypted));
		out.writeInt(this.hdPageIndex);
		out.writeFloat(this.width);
		out.writeFloat(this.height);
		out.writeInt(boolToInt(this.landscape));
	}

	public static final Parcelable.Creator<PageBundle> CREATOR = new PageBundleCreator();

}

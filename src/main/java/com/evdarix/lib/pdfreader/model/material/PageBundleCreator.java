package com.evdarix.lib.pdfreader.model.material;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Raw Creator. createFromParcel uses the PageBundle Parcel constructor, which sets the read
 * order.
 */
final class PageBundleCreator implements Parcelable.Creator {

	public PageBundle createBundle(Parcel p) {
		return new PageBundle(p);
	}

	public PageBundle[] newBundleArray(int size) {
		return new PageBundle[size];
	}

	@Override
	public Object createFromParcel(Parcel source) {
		return createBundle(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newBundleArray(size);
	}

}

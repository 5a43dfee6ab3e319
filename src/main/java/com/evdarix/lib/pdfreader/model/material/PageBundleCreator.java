package com.evdarix.lib.pdfreader.model.material;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Raw Creator. createFromParcel uses the Page$PageBundle Parcel constructor, which sets the read
 * order.
 */
final class PageBundleCreator implements Parcelable.Creator {

	public Page$PageBundle createBundle(Parcel p) {
		return new Page$PageBundle(p);
	}

	public Page$PageBundle[] newBundleArray(int size) {
		return new Page$PageBundle[size];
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

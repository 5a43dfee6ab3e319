/*
 * Rebuilds KSKioskIssueSummaryFragment.Article objects, and arrays for them, from a Parcel for
 * Android's Parcelable machinery. The two overridden callbacks only delegate to the named helper
 * methods.
 */
package com.evdarix.mlks.module.kiosk.issue.details;

import android.os.Parcel;
import android.os.Parcelable;

final class ArticleCreator implements Parcelable.Creator<KSKioskIssueSummaryFragment.Article> {
	public KSKioskIssueSummaryFragment.Article createArticle(Parcel src) {
		// All reading is left to the Article constructor, which has to consume the parcel in the
		// order its fields were written.
		return new KSKioskIssueSummaryFragment.Article(src);
	}
	
	public KSKioskIssueSummaryFragment.Article[] newArticleArray(int capacity) {
		return new KSKioskIssueSummaryFragment.Article[capacity];
	}
	
	@Override
	public KSKioskIssueSummaryFragment.Article createFromParcel(Parcel src) {
		return createArticle(src);
	}
	
	@Override
	public KSKioskIssueSummaryFragment.Article[] newArray(int size) {
		return newArticleArray(size);
	}
}

/*
 * Static helpers for kiosk issue screens: shortening styled text, asking to use a consumable,
 * giving menu titles a typeface, and setting an issue's status label. needsPurchase combines a
 * theme setting, the signed-in member and unexpired consumables, and updateVisibility uses it to
 * show or hide a text view.
 */
package com.evdarix.mlks.utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.evdarix.lib.mlkc.model.KCConsumable;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.mlkc.model.KCMember;
import com.evdarix.lib.mlkc.model.KCProduct;
import com.evdarix.mlks.Strings;
import com.evdarix.mlks.kiosk.AppController;
import com.evdarix.mlks.catalog.query.ConsumableQueries;

public final class Utils {

	/**
	 * Returns the text unchanged when maxChars is negative or the text already fits. Otherwise it
	 * keeps the first maxChars - 1 characters and appends one ellipsis character, e.g. 15
	 * characters with maxChars 10 become 9 characters plus the ellipsis.
	 */
	public static Spanned ellipsize(Spanned text, int maxChars) {
		Spanned processedText;

		if (maxChars >= 0 && text.length() > maxChars) {
			SpannableStringBuilder buf = new SpannableStringBuilder(
					text.subSequence(0, maxChars - 1));
			buf.append("\u2026");
			processedText = buf;
		} else {
			processedText = text;
		}

		return processedText;
	}

	public static void showUseConsumablePopup(
      Context context,
      KCIssue issue,
      KCConsumable consumable
  ) {

		// A missing parent version, parent title or issue name falls back to an empty string, so
		// the message is not formatted with null.
		String titleName = "";
    if (issue.getParentVersion() != null && issue.getParentVersion().getParentTitle() != null) {
			titleName = issue.getParentVersion().getParentTitle().getName();
		}

		String issueName = "";
		if (issue.getName() != null) {
			issueName = issue.getName();
		}

		UseConsumableListener use = new UseConsumableListener(consumable, issue);

	  DismissClickListener dismiss = new DismissClickListener();

	  AppController controller = AppController.getInstance();

		// The message format receives the number 1, then the issue name, then the title name, in
		// that order.
		controller.showDialogWithListeners(
				context.getString(Strings.ks_core_consumable_use_popup_title),
				String.format(context.getString(Strings.ks_core_consumable_use_popup_message), 1, issueName, titleName),
				use,
				dismiss
		);
	}

	/**
	 * Wraps the item's whole title in a span that draws with the given typeface; the family string
	 * goes unused, because the span paints from the Typeface object itself.
	 */
	public static void applyTypeface(Typeface typeface, MenuItem item) {
		final SpannableString mNewTitle = new SpannableString(item.getTitle());
		mNewTitle.setSpan(new CustomTypefaceSpan("", typeface), 0, mNewTitle.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		item.setTitle(mNewTitle);
	}

	static final class CustomTypefaceSpan extends TypefaceSpan {

		private final Typeface typeface;

		public CustomTypefaceSpan(String family, Typeface typeface) {
			super(family);
			this.typeface = typeface;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			applyStyle(ds, typeface);
		}

		@Override
		public void updateMeasureState(TextPaint paint) {
			applyStyle(paint, typeface);
		}

		/**
		 * Fakes the styles the typeface reports: bold for BOLD and a -0.25 horizontal skew for
		 * ITALIC. Each is reset when absent, so a reused paint keeps no earlier style.
		 */
		private static void applyStyle(Paint paint, Typeface tf) {
			int style = tf.getStyle();

			if ((style & Typeface.BOLD) != 0) {
				paint.setFakeBoldText(true);
			} else {
				paint.setFakeBoldText(false);
			}

			if ((style & Typeface.ITALIC) != 0) {
				paint.setTextSkewX(-0.25f);
			} else {
				paint.setTextSkewX(0);
			}
			paint.setTypeface(tf);
		}
	}

	/**
	 * A null issue, or one without a default release, leaves the view untouched.
	 */
	public static void setStatusText(final KCIssue issue, TextView targetView){
		if (issue != null) {
			KCIssueRelease release = KCIssue.getDefaultRelease(issue);
			if (release != null) {

				KCIssue.Status issueStatus = KCIssue.getStatus(issue);
				KCIssueRelease.Status releaseStatus = KCIssueRelease.getStatus(release);

				String displayedText = null;

				// Other issue statuses, OWNED with release NONE, and a purchasable issue without a
				// product all leave displayedText null, and that null is still passed to setText.
				switch (issueStatus){
					case PURCHASABLE:
					case OWNED:

						switch (releaseStatus) {

							case NONE:
								if (issueStatus == KCIssue.Status.PURCHASABLE) {
									KCProduct product = KCIssue.getProduct(issue);
									if (product != null) {
										displayedText = String
												.format(AppController.getInstance().getContext().getString(Strings.ks_core_issue_status_purchasable), product.getLocalizedPrice());
									}
								}
								break;

							case DOWNLOADABLE:
							case PAUSED:
								displayedText = AppController.getInstance().getContext().getString(Strings.ks_core_issue_status_downloadable);
								break;

							case QUEUED:
								displayedText = AppController.getInstance().getContext().getString(Strings.ks_core_issue_status_waiting);
								break;

							case DOWNLOADING:
								displayedText = AppController.getInstance().getContext().getString(Strings.ks_core_issue_status_downloading);
								break;

							case DOWNLOADED:
								displayedText = AppController.getInstance().getContext().getString(Strings.ks_core_issue_status_downloaded);
								break;

							case INSTALLING:
								displayedText = AppController.getInstance().getContext().getString(Strings.ks_core_issue_status_installing);
								break;

							case AVAILABLE:
								displayedText = AppController.getInstance().getContext().getString(Strings.ks_core_issue_status_read);
								break;
						}
						break;
					case PURCHASING:
						displayedText = AppController.getInstance().getContext().getString(Strings.ks_core_issue_status_purchasing);
						break;
				}

				targetView.setText(displayedText);
			}
		}
	}

	/**
	 * Checks in short-circuit order: the locale-aware setting is on, a main member is signed in,
	 * the issue grants no right, and at least one unexpired consumable exists. The consumable
	 * query runs only when the first three checks hold.
	 */
	public static boolean needsPurchase(KCIssue issue){

		return (
        AppController.getSettings().isLocaleAware()
				&& KCMember.getMainAuthenticatedMember() != null
				&& !issue.getHasRight()
				&& ConsumableQueries.listUnexpiredConsumables(issue).size() > 0
    );
	}

  public static void updateVisibility(KCIssue issue, TextView view){
    // Visible only when the text is not equal to the string literal and needsPurchase is false;
    // otherwise GONE. Both branches request a new layout after changing visibility.
    if (!view.getText().equals("") && !needsPurchase(issue)) {
      view.setVisibility(View.VISIBLE);
      view.requestLayout();
    } else {
      view.setVisibility(View.GONE);
      view.requestLayout();
    }
  }
}

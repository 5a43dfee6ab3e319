/*
 * Builds the action strip shown for an issue: an optional summary button and an optional preview
 * button, both styled from the app settings. The summary button appears only for issues the
 * settings mark visible, and it stays hidden until ArticlesLoadCallback learns of articles. The
 * preview button needs a downloadable issue that has a preview. Its ReleaseDownloadListener writes
 * progressValue and progressMax, and ProgressTextView draws from them. onMeasure places both
 * buttons at hand-set X offsets around a gap the width of the thumbnail.
 */
package com.evdarix.mlks.module.kiosk.issue.details;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.sync.IssueSummaryOperation;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.mlks.DrawableRes;
import com.evdarix.mlks.Strings;
import com.evdarix.mlks.kiosk.AppController;
import com.evdarix.mlks.util.kcissue.KCIssueListenerDispatcher;
import com.evdarix.mlks.ui.BaseTheme;

@SuppressLint("ViewConstructor")
public final class IssueActionsView extends FrameLayout {
	private static final String TAG = IssueActionsView.class.getSimpleName();

	/**
	 * The listener and callback classes in this package read these fields directly. Each button
	 * field is null when that button is not built.
	 */
	final KCIssue issue;
	final TextView summaryButton;
	final KCIssue previewIssue;
	final TextView previewButton;

	public IssueActionsView(Context context, KCIssue issue) {
		super(context);

		this.issue = issue;

		BaseTheme settings = AppController.getSettings();

		int padding = settings.getItemPadding();
		// The padding is divided as an int before rounding, so an odd value rounds down: 15 gives
		// 7.
		int halfPadding = Math.round(settings.getItemPadding() / 2);

		if (settings.isIssueVisible(issue)) {
			summaryButton = new TextView(context);
			summaryButton.setBackgroundColor(settings.getNoticeDividerColor());
			summaryButton.setTextSize(settings.getIssueTextSize());
			summaryButton.setTextColor(settings.getNoticeGrayColor());
			summaryButton.setTypeface(settings.getIssueTypeface());
			summaryButton.setText(Strings.ks_kiosk_front_issue_view_summary_button_title);
			summaryButton.setPadding(padding, halfPadding, padding, halfPadding);
			summaryButton.setGravity(Gravity.CENTER);

			Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, DrawableRes.ic_list_24dp));
			DrawableCompat.setTint(drawable, settings.getIssueGrayColor());
			summaryButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

			summaryButton.setOnClickListener(new SummaryClickListener(this));

			addView(summaryButton);

			// This call comes after summaryButton is assigned and added, because fetchArticles
			// hides it and the callback later reads it through this view.
			fetchArticles();
		} else {
			summaryButton = null;
		}

		// The preview is looked up even when there is no summary button. A null result suppresses
		// the preview button below.
		previewIssue = KCIssue.getPreview(issue);

		if (!settings.isIssueDownloadable(issue) || previewIssue == null) {
			previewButton = null;
		} else {
			previewButton = new ProgressTextView(this, context);
			previewButton.setBackgroundColor(settings.getIssueColor());
			previewButton.setTextSize(settings.getFooterTextSize());
			previewButton.setTextColor(settings.getIssueGrayColor());
			previewButton.setTypeface(settings.getFooterTypeface());
			previewButton.setText(Strings.ks_kiosk_front_issue_view_preview_button_title);
			previewButton.setPadding(padding, halfPadding, padding, halfPadding);
			previewButton.setGravity(Gravity.CENTER);

			Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, DrawableRes.ic_visibility_24dp));
			DrawableCompat.setTint(drawable, settings.getIssueGrayColor());
			previewButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

			previewButton.setOnClickListener(new PreviewClickListener(this));

			addView(previewButton);

			// Field initializers run right after super(context), so releaseListener is already
			// non-null here even though it is declared at the bottom.
			KCIssueListenerDispatcher.
				getInstance().
				addReleaseListener(previewIssue, KCIssue.getDefaultRelease(previewIssue), releaseListener);
		}
	}

	// Hides the summary button until the issue's articles are known
	private void fetchArticles() {
		// No count or zero articles means the summary is not loaded yet: the button stays hidden
		// and a fetch starts; issues with articles skip the fetch.
		if (issue.getNumberOfArticles() == null || issue.getNumberOfArticles() == 0) {
			summaryButton.setVisibility(GONE);

			IssueSummaryOperation op = new IssueSummaryOperation();
			op.setMid(issue.getObjectId());
			op.setCallback(new ArticlesLoadCallback(this));

			KioskCore.getInstance().runSoonOnMain(op);
		}
	}

	/**
	 * Each shown button gets an exact width of half the space left after the thumbnail. For
	 * example, width 1000 with thumbnail 200 gives 400 per button. With both buttons, summary sits
	 * at 0 and preview at 200 + 400 = 600, which leaves a 200 gap. A lone button is centred: (1000
	 * - 400 - 200) / 2 = 200.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);

		int thumbnailWidth = AppController.getSettings().getThumbnailWidth();

		if (!(summaryButton == null || summaryButton.getVisibility() == GONE)) {
			summaryButton.measure(MeasureSpec.makeMeasureSpec(Math.round((width - thumbnailWidth) / 2.0f), MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
			// The layout params are overwritten with the measured size so that the FrameLayout's
			// own measure pass at the end keeps it.
			summaryButton.getLayoutParams().width = summaryButton.getMeasuredWidth();
			summaryButton.getLayoutParams().height = summaryButton.getMeasuredHeight();

			if (previewButton != null) {
				summaryButton.setX(0);
			} else {
				summaryButton.setX(Math.round((width - summaryButton.getLayoutParams().width - thumbnailWidth) / 2.0f));
			}

			summaryButton.setY(0);
		}

		if (previewButton != null) {
			previewButton.measure(MeasureSpec.makeMeasureSpec(Math.round((width - thumbnailWidth) / 2.0f), MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
			previewButton.getLayoutParams().width = previewButton.getMeasuredWidth();
			previewButton.getLayoutParams().height = previewButton.getMeasuredHeight();

			if (summaryButton != null && summaryButton.getVisibility() != GONE) {
				previewButton.setX(thumbnailWidth + summaryButton.getMeasuredWidth());
			} else {
				previewButton.setX(Math.round((width - previewButton.getLayoutParams().width - thumbnailWidth) / 2.0f));
			}

			previewButton.setY(0);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * These hold the bytes downloaded so far and the total. A progressMax of 0 means no progress
	 * veil is drawn.
	 */
	long progressValue = 0;
	long progressMax = 0;

	final Paint highlightPaint = new Paint();

	private final ReleaseListenerBase releaseListener = new ReleaseDownloadListener(this);
}

/*
 * Builds a padded card that lists one TermPriceRow for each purchasable term of an issue, stacked
 * in a single vertical LinearLayout.
 */
package com.evdarix.mlks.module.kiosk.issue.details;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.widget.LinearLayout;

import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCTerm;
import com.evdarix.mlks.kiosk.AppController;
import com.evdarix.mlks.catalog.query.TermQueries;
import com.evdarix.mlks.module.kiosk.issue.details.items.TermPriceRow;
import com.evdarix.mlks.ui.BaseTheme;

import java.util.ArrayList;

@SuppressLint("ViewConstructor")
final public class TermsCardView extends CardView {
	public TermsCardView(Context context, KCIssue issue) {
		super(context);

		BaseTheme styles = AppController.getSettings();

		// Only the maximum elevation is set here, not the current one.
		setMaxCardElevation(10);

		setContentPadding(
			styles.getItemPadding(),
			styles.getItemPadding(),
			styles.getItemPadding(),
			styles.getItemPadding()
		);

		LinearLayout termsContainer = new LinearLayout(context);
		termsContainer.setOrientation(LinearLayout.VERTICAL);

		// The query result is copied into an ArrayList before iteration. An empty result leaves
		// the card holding an empty container.
		ArrayList<KCTerm> terms = new ArrayList<>(TermQueries.getPurchasableTerms(issue));

		for (KCTerm term : terms) {
			TermPriceRow row = new TermPriceRow(context, term, issue);
			// Each row's vertical padding reuses the theme's thumbnail width on the top and
			// bottom, with no padding at the sides.
			row.setPadding(0, styles.getThumbnailWidth(), 0, styles.getThumbnailWidth());

			termsContainer.addView(row);
		}

		addView(termsContainer);
	}
}

/*
 * Lays out one subscription term as a horizontal row: the term name on the left and a themed price
 * label on the right that acts as the purchase button. Tapping the price hands this row and the
 * issue to a PurchaseClickListener, which later reads the term field kept here.
 */
package com.evdarix.mlks.module.kiosk.issue.details.items;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCProduct;
import com.evdarix.lib.mlkc.model.KCTerm;
import com.evdarix.mlks.kiosk.AppController;

@SuppressLint("ViewConstructor")
public final class TermPriceRow extends LinearLayout {

  final KCTerm term;

  public TermPriceRow(Context context, KCTerm term, KCIssue issue) {
    super(context);
    this.term = term;
    setOrientation(HORIZONTAL);

    TextView label = new TextView(context);
    label.setText(term.getName());
    LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    // Weight 1 with a full-width request lets the name fill whatever width the price label leaves,
    // keeping the price at the right end.
    labelParams.weight = 1;
    label.setLayoutParams(labelParams);
    addView(label);

    TextView priceLabel = new TextView(getContext());
    final int priceLabelPadding = AppController.getSettings().getItemPadding();
    // Vertical padding is half the item padding rounded to the nearest integer, e.g. 15 gives 7.5,
    // which rounds to 8.
    final int priceLabelVPadding = Math.round(priceLabelPadding / 2.0f);
    priceLabel.setBackgroundColor(AppController.getSettings().getGridColor());
    priceLabel.setTextColor(AppController.getSettings().getGridLightColor());
    priceLabel.setTypeface(AppController.getSettings().getAltTypeface());
    priceLabel.setTextSize(AppController.getSettings().getAltTextSize());
    priceLabel.setPadding(
        priceLabelPadding, priceLabelVPadding,
        priceLabelPadding, priceLabelVPadding
    );
    KCProduct product = KCTerm.getProduct(this.term);
    // With no product, the label keeps no text but is still added and still gets the click
    // listener.
    if (product != null) {
      priceLabel.setText(product.getLocalizedPrice());
    }
    addView(priceLabel);

    priceLabel.setOnClickListener(new PurchaseClickListener(this, issue));

  }

}

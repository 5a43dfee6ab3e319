package com.evdarix.mlks.issuecard;

import android.support.v7.widget.fj;

/**
 * Holder that keeps the card typed as IssueCardView, so binding needs no cast.
 */
public class IssueCardHolder extends fj {

    private final IssueCardView cardView;

    public IssueCardHolder(final IssueCardView itemView) {
        super(itemView);
        this.cardView = itemView;
    }

    public IssueCardView getCardView() {
        return cardView;
    }

}

/*
 * RecyclerView holder wrapping an issue card view and keeping it typed for access without casting.
 */
package com.evdarix.mlks.issuecard;

import android.support.v7.widget.RecyclerView;

public class IssueCardHolder extends RecyclerView.ViewHolder {

    private final IssueCardView cardView;

    public IssueCardHolder(final IssueCardView itemView) {
        super(itemView);
        this.cardView = itemView;
    }

    public IssueCardView getCardView() {
        return cardView;
    }

}

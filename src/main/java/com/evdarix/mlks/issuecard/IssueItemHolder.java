/*
 * RecyclerView holder for an issue item view, built either around the bare view or around a
 * selectable frame that wraps one.
 */
package com.evdarix.mlks.issuecard;

import android.support.v7.widget.RecyclerView;

import com.evdarix.mlks.selection.SelectableItemFrame;

public class IssueItemHolder extends RecyclerView.ViewHolder {

    private final IssueItemView itemView;
    /**
     * Stays null when the holder was built from the bare item view.
     */
    private SelectableItemFrame<IssueItemView> contentHolder;

    public IssueItemHolder(IssueItemView itemView) {
        super(itemView);
        this.itemView = itemView;
    }

    public IssueItemHolder(SelectableItemFrame<IssueItemView> contentHolder) {
        super(contentHolder);
        this.itemView = contentHolder.getContentView();
        this.contentHolder = contentHolder;
    }

    public IssueItemView getItemView() {
        return itemView;
    }
    public SelectableItemFrame<IssueItemView> getContentHolder() { return contentHolder; }

}

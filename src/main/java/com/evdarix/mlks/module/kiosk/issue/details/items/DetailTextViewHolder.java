/*
 * RecyclerView view holder that wraps one DetailTextView and hands it back through getView for
 * binding.
 */
package com.evdarix.mlks.module.kiosk.issue.details.items;

import android.support.v7.widget.RecyclerView;

public final class DetailTextViewHolder extends RecyclerView.ViewHolder {
  private final DetailTextView view;

  public DetailTextViewHolder(DetailTextView view) {
    super(view);
    this.view = view;
  }

  public DetailTextView getView() {
    return view;
  }
}

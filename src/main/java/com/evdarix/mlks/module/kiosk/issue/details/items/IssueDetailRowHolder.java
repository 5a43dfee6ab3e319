/*
 * RecyclerView view holder that keeps one IssueDetailRow so binding code can set its title and
 * text.
 */
package com.evdarix.mlks.module.kiosk.issue.details.items;

import android.support.v7.widget.RecyclerView;

public class IssueDetailRowHolder extends RecyclerView.ViewHolder {
  private final IssueDetailRow row;

  public IssueDetailRowHolder(IssueDetailRow row) {
    super(row);
    this.row = row;
  }

  public IssueDetailRow getRow() {
    return row;
  }
}

/*
 * Plain holder for the catalog's single header view.
 */
package com.evdarix.mlks.module.kiosk.catalog;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class HeaderHolder extends RecyclerView.ViewHolder {
    public HeaderHolder(View itemView) {
        super(itemView);
    }
}

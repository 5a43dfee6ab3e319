/*
 * Pairs the touched page with the touch point, given as fractions of that page's width and height.
 */
package com.evdarix.lib.pdfreader.ui.pageview;

import android.graphics.PointF;

import com.evdarix.lib.pdfreader.model.material.Page;

public class PageHit {
    public Page page = null;
    public PointF point = new PointF(0, 0);

    @Override
    public String toString() {
        return "x=" + point.x + " y=" + point.y + " page=" + (page != null ? page.getLabel() : "null");
    }
}

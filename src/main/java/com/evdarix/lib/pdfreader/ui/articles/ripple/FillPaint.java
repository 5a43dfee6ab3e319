/*
 * Paint preset for the ripple's solid disc: filled, dithered and anti-aliased, with the owner only
 * stored.
 */
package com.evdarix.lib.pdfreader.ui.articles.ripple;

import android.graphics.Paint;

class FillPaint extends Paint {

    final CircleRipple owner;

    FillPaint(CircleRipple owner) {
        super();
        this.owner = owner;

        setDither(true);
        setStyle(Style.FILL);
        setAntiAlias(true);
    }

}

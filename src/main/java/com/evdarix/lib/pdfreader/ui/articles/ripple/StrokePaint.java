/*
 * Paint preset for the ripple's arc: stroke style with butt caps, bevel joins, dithering and
 * anti-aliasing, with the owner only stored.
 */
package com.evdarix.lib.pdfreader.ui.articles.ripple;

import android.graphics.Paint;

class StrokePaint extends Paint {

    final CircleRipple owner;

    StrokePaint(CircleRipple owner) {
        super();
        this.owner = owner;

        setDither(true);
        setStyle(Style.STROKE);
        setStrokeCap(Cap.BUTT);
        setStrokeJoin(Join.BEVEL);
        setAntiAlias(true);
    }

}

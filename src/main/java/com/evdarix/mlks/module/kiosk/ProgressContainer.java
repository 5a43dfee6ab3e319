/*
 * A frame layout that centres the host fragment's progress bar on every measure pass.
 */
package com.evdarix.mlks.module.kiosk;

import android.content.Context;
import android.widget.FrameLayout;

class ProgressContainer extends FrameLayout {
    final KioskHostFragment host;

    ProgressContainer(KioskHostFragment host, Context context) {
        super(context);

        this.host = host;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Measured with unspecified specs to get its natural size; with width 1080 and a bar 96
        // wide, x becomes (1080 - 96) / 2 = 492.
        this.host.progressBar.measure(0, 0);
        this.host.progressBar.setX((width - this.host.progressBar.getMeasuredWidth()) / 2);
        this.host.progressBar.setY((height - this.host.progressBar.getMeasuredHeight()) / 2);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

/*
 * Root frame of the kiosk view: it feeds every touch to the fragment's gesture detector before
 * normal dispatch, without consuming it, and on each measure re-applies the header offset and
 * sizes the pager.
 */
package com.evdarix.mlks.module.kiosk.pager;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.evdarix.mlks.module.kiosk.issuegrid.IssueGridFragment;

class TouchInterceptLayout extends FrameLayout {

    final KioskFragment owner;

    TouchInterceptLayout(KioskFragment owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if(this.owner.gestureDetector != null) {
            // Clearing the lock when a gesture ends lets the next gesture pick its own direction;
            // ACTION_DOWN turns click suppression off again after a scroll.
            if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                this.owner.horizontalScrolling = false;
                this.owner.verticalScrolling = false;
            }
            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                IssueGridFragment.setSuppressClicks(false);
            }
            this.owner.gestureDetector.onTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Get dimensions
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);

        // Update position
        if(width != this.owner.viewWidth) {
            this.owner.scrollOffset = 0;
            this.owner.viewWidth = width;
        }
        this.owner.contentColumn.setY(this.owner.scrollOffset);
        this.owner.viewPager.setY(this.owner.scrollOffset + this.owner.getHeaderHeight());

        // Update ViewPager height
        this.owner.viewPager.getLayoutParams().height = height - this.owner.getHeaderHeight() + this.owner.getHeaderViewHeight();

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}

/*
 * Turns vertical drags anywhere in the kiosk view into sliding the header column up or back down,
 * capped at the header view's height, and moves the pager along with it.
 */
package com.evdarix.mlks.module.kiosk.pager;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.evdarix.mlks.module.kiosk.issuegrid.IssueGridFragment;

class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {

    final KioskFragment owner;

    ScrollGestureListener(KioskFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if(!owner.horizontalScrolling) {
            // Lock the scroll direction on the first move of a gesture
            if (!owner.verticalScrolling) {
                // Ties count as horizontal; once the lock is horizontal, the outer check skips
                // everything until the flags are cleared.
                if (Math.abs(distanceX) < Math.abs(distanceY)) {
                    owner.verticalScrolling = true;
                } else {
                    owner.horizontalScrolling = true;
                }
                IssueGridFragment.setSuppressClicks(true);
            }
            // Slide the header up, at most by the header view's height
            if (owner.verticalScrolling) {
                // distanceY is positive when the finger moves up, so the offset falls. Example:
                // header view 200, offset -150 and distanceY 80 give -230, clamped to -200.
                int delta = owner.scrollOffset - Math.round(distanceY);
                if (delta < -owner.getHeaderViewHeight()) {
                    owner.scrollOffset = -owner.getHeaderViewHeight();
                } else if (delta > 0) {
                    owner.scrollOffset = 0;
                } else {
                    owner.scrollOffset = delta;
                }
                owner.contentColumn.setY(owner.scrollOffset);
                // The pager is placed right below the column's bottom edge.
                owner.viewPager.setY(owner.scrollOffset + owner.getHeaderHeight());
            }
        }
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

}

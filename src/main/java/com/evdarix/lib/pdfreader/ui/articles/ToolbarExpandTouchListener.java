/*
 * Tints the expand button while it is pressed and clears the tint on release or cancel.
 */
package com.evdarix.lib.pdfreader.ui.articles;

import android.view.MotionEvent;
import android.view.View;

class ToolbarExpandTouchListener
implements View.OnTouchListener
{
    final ToolbarView toolbar;

    ToolbarExpandTouchListener(ToolbarView toolbar)
    {
        this.toolbar = toolbar;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.toolbar.expandButton.setBackgroundColor(0x19000000);
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL
            || event.getAction() == MotionEvent.ACTION_UP
        ) {
            this.toolbar.expandButton.setBackgroundColor(0x00000000);
        }

        // Returning false leaves the event to the view, so the expand click listener still fires.
        return false;
    }
}

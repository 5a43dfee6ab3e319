package com.evdarix.lib.pdfreader.ui.articles;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener for the close button on the toolbar that changes its background depending on whether it is being pressed or released.
 */
class ToolbarCloseTouchListener
implements View.OnTouchListener
{
    final ToolbarView toolbar;

    ToolbarCloseTouchListener(ToolbarView toolbar)
    {
        this.toolbar = toolbar;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Pressing shows a translucent black background; release or cancel clears it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.toolbar.closeButton.setBackgroundColor(0x19000000);
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL
            || event.getAction() == MotionEvent.ACTION_UP
        ) {
            this.toolbar.closeButton.setBackgroundColor(0x00000000);
        }
        // Returning false leaves the event unconsumed, so the click listener still fires.
        return false;
    }
}

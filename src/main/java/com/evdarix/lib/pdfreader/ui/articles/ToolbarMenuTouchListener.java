/*
 * Shows a pressed tint on the menu button while it is touched and removes it when the touch ends
 * or is cancelled.
 */
package com.evdarix.lib.pdfreader.ui.articles;

import android.view.MotionEvent;
import android.view.View;

class ToolbarMenuTouchListener
implements View.OnTouchListener
{
    final ToolbarView toolbar;

    ToolbarMenuTouchListener(ToolbarView toolbar)
    {
        this.toolbar = toolbar;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.toolbar.menuButton.setBackgroundColor(0x19000000);
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL
            || event.getAction() == MotionEvent.ACTION_UP
        ) {
            this.toolbar.menuButton.setBackgroundColor(0x00000000);
        }

        // Returning false lets the menu click listener still receive the tap.
        return false;
    }
}

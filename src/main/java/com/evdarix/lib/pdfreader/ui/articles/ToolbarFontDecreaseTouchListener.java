/*
 * Gives the font-decrease button a translucent dark background on touch down. The background
 * becomes transparent again on up or cancel.
 */
package com.evdarix.lib.pdfreader.ui.articles;

import android.view.MotionEvent;
import android.view.View;

class ToolbarFontDecreaseTouchListener
implements View.OnTouchListener
{
    final ToolbarView toolbar;

    ToolbarFontDecreaseTouchListener(ToolbarView toolbar)
    {
        this.toolbar = toolbar;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.toolbar.fontDecreaseButton.setBackgroundColor(0x19000000);
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL
            || event.getAction() == MotionEvent.ACTION_UP
        ) {
            this.toolbar.fontDecreaseButton.setBackgroundColor(0x00000000);
        }
        // Returning false leaves the event unconsumed, so the button's click handling still runs.
        return false;
    }
}

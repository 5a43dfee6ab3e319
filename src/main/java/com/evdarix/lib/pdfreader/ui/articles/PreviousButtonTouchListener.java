/*
 * Touch handler that tints the toolbar's fontIncreaseButton a faint translucent black on press and
 * clears it on release or cancel. Returning false leaves the event unconsumed, so click listeners
 * still fire.
 */
package com.evdarix.lib.pdfreader.ui.articles;

import android.view.MotionEvent;
import android.view.View;

class PreviousButtonTouchListener implements View.OnTouchListener {

    final ToolbarView owner;

    PreviousButtonTouchListener(ToolbarView toolbarView) {
        this.owner = toolbarView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.owner.fontIncreaseButton.setBackgroundColor(0x19000000);

        }

        else if (event.getAction() == MotionEvent.ACTION_CANCEL
                || event.getAction() == MotionEvent.ACTION_UP) {
            this.owner.fontIncreaseButton.setBackgroundColor(0x00000000);
        }

        return false;

    }

}

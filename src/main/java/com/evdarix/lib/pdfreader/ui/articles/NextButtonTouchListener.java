/*
 * Touch handler that tints the toolbar's shareButton a faint translucent black while a press is
 * down and clears it on release or cancel. It returns false, so the event is not consumed and
 * click handling still runs.
 */
package com.evdarix.lib.pdfreader.ui.articles;

import android.view.MotionEvent;
import android.view.View;

class NextButtonTouchListener implements View.OnTouchListener {

    final ToolbarView owner;

    NextButtonTouchListener(ToolbarView toolbarView) {
        this.owner = toolbarView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.owner.shareButton.setBackgroundColor(0x19000000);
        }

        else if (event.getAction() == MotionEvent.ACTION_CANCEL
                || event.getAction() == MotionEvent.ACTION_UP) {
            this.owner.shareButton.setBackgroundColor(0x00000000);
        }

        return false;
    }

}

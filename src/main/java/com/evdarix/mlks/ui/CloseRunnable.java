/*
 * Runnable attached to the tutorial menu entry by BaseTheme.buildMenuItems. When run, it calls
 * addDrawerView on the current KioskActivity, and does nothing if there is none.
 */
package com.evdarix.mlks.ui;

import com.evdarix.mlks.kiosk.AppController;
import com.evdarix.mlks.kiosk.KioskActivity;

class CloseRunnable implements Runnable
{
    final BaseTheme owner;

    CloseRunnable( BaseTheme theme )
    {
        owner = theme;
    }

    @Override
    public void run()
    {
        final KioskActivity activity = AppController.getInstance().getActivity();

        if( activity != null )
        {
            activity.addDrawerView();
        }
    }
}

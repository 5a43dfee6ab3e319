/*
 * Runnable behind the account menu entry when the theme has no account; running it presents the
 * kiosk login.
 */
package com.evdarix.mlks.ui;

import com.evdarix.lib.mlkc.KioskCore;

class SyncRunnable implements Runnable
{
    final BaseTheme owner;

    SyncRunnable( BaseTheme theme )
    {
        owner = theme;
    }

    @Override
    public void run()
    {
        KioskCore.getInstance().presentLogin();
    }
}

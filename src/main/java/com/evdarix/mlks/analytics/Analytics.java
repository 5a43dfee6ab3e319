package com.evdarix.mlks.analytics;

import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.mlks.kiosk.AppController;

import java.util.Locale;

/**
 * Helpers shared by the analytics code. TAG is the log tag used when a Batch event cannot be
 * built.
 */
public final class Analytics
{
    static final String TAG = Analytics.class.getSimpleName();

    /**
     * @return A key of the given issue: its number, or its date when it has no number.
     */
    static String issueKey( final KCIssue issue )
    {
        // A zero number counts as no number. Number 12 gives "n12"; number 0 on 7 March 2019 gives
        // "2019-03-07".
        if( issue.getNumber() != null && issue.getNumber() != 0 )
        {
            return "n" + issue.getNumber();
        }

        // A null locale means no localization, so the digits stay plain and zero-padded in
        // year-month-day order.
        return String.format( ( Locale ) null, "%04d-%02d-%02d",
                issue.getYear(),
                issue.getMonth(),
                issue.getDay() );
    }

    /**
     * Registers the Batch listener for the kiosk events.
     */
    public static void registerListener(  )
    {
        AppController.getInstance().addListener( new BatchEventListener() );
    }
}

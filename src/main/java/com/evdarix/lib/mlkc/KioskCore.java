/*
 * Holds one CoreController for the whole process and hands it out statically. initialize creates
 * and starts it on the first call only; later calls do nothing, even with another context or
 * provider. getTaskQueue and getListeners throw NullPointerException before initialize.
 */
package com.evdarix.lib.mlkc;

import android.content.Context;

import com.evdarix.lib.mlkc.core.ActivityProvider;
import com.evdarix.lib.mlkc.core.CoreController;
import com.evdarix.lib.mlkc.core.Listener;
import com.evdarix.lib.mlkc.core.Settings;

import java.util.List;

public class KioskCore {

    @SuppressWarnings("unused")
    private static final String TAG = KioskCore.class.getSimpleName();

    private static CoreController instance;

    public static CoreController getInstance() {
        return instance;
    }

    public static void initialize(Context context, ActivityProvider activityProvider) {
        if (instance == null) {
            // Stored before initialize() runs, because initialize reaches back through getInstance
            // in runDelayed and runSoonOnMain.
            instance = new CoreController(context, activityProvider);
            instance.initialize();
        }
    }

    public static Settings getTaskQueue() {
        return instance.getTaskQueue();
    }

    public static List<Listener> getListeners() {
        return instance.getListeners();
    }
}

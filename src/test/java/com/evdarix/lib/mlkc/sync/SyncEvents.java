/*
 * Collects the sync and login callbacks as short strings in one list, so a test can poll it while
 * events arrive. The start and begin callbacks record nothing, so only outcomes are counted.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.core.Listener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Records what the sync's listeners hear: "finish"/"error" per layer, "login"/"login-failed ..." per login. */
class SyncEvents implements SyncStepListener, SessionListener, Listener {
    /**
     * A CopyOnWriteArrayList, so count can iterate while a listener appends on another thread.
     */
    final List<String> heard = new CopyOnWriteArrayList<>();

    int count(String event) {
        int n = 0;
        for (String e : heard) {
            if (e.equals(event)) n++;
        }
        return n;
    }

    @Override public void onSyncStart(RightsRefreshOperation sync) { }
    @Override public void onSyncFinish(RightsRefreshOperation sync) { heard.add("finish"); }
    @Override public void onSyncError(RightsRefreshOperation sync) { heard.add("error"); }
    @Override public void onBegin(MemberAuthenticateTask task) { }
    /**
     * The failure's code and message go into one string, so a test can match a whole failed login
     * in a single contains check.
     */
    @Override public void onEnd(MemberAuthenticateTask task) { heard.add("login-failed " + task.getFailure().code + " " + task.getFailure().message); }
    @Override public void onFinished(MemberAuthenticateTask task) { heard.add("login"); }
}

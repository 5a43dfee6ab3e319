/*
 * Supplies the current Activity on request; CoreController.getActivity asks it on every call.
 */
package com.evdarix.lib.mlkc.core;

import android.app.Activity;

public interface ActivityProvider {

    Activity getActivity();
}

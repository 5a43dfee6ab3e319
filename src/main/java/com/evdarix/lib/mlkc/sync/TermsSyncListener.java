/*
 * Listener with start, completion and error callbacks for an IssueSummaryOperation.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.core.Listener;

public interface TermsSyncListener extends Listener {

    void onStart(IssueSummaryOperation task);
    void onComplete(IssueSummaryOperation task);
    void onError(IssueSummaryOperation task);

}

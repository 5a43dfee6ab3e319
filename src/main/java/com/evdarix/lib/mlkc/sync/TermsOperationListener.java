/*
 * Listener for TermsSyncOperation start, completion and error, called on the main worker.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.core.Listener;

public interface TermsOperationListener extends Listener {

    void onStart(TermsSyncOperation operation);
    void onComplete(TermsSyncOperation operation);
    void onError(TermsSyncOperation operation);

}

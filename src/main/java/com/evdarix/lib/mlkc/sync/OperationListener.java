package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.core.Listener;

/**
 * Used to receive the events of the issue refresh operation.
 */
public interface OperationListener extends Listener {
    /**
     * The notifiers deliver these only to listeners that implement this interface.
     */
    void onOperationStarted(MemberLogoutTask operation);
    void onOperationSucceeded(MemberLogoutTask operation);
    void onOperationFailed(MemberLogoutTask operation);
}

package com.evdarix.lib.mlkc.sync;

/**
 * Indicates that the member has to authenticate again.
 */
public class AuthRequiredEvent {
}

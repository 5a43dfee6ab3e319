package com.evdarix.lib.mlkc.sync;

/**
 * Sale saved confirmation.
 */
public class SalesSavedEvent {
}

package com.evdarix.lib.mlkc.sync;

/**
 * Event that is posted when consumables are updated.
 */
public class ConsumablesChangedEvent {}

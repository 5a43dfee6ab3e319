package com.evdarix.lib.mlkc.sync;

/**
 * Posted when rights were successfully refreshed from remote API
 */
public class RightsChangedEvent {}

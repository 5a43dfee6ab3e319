/*
 * Picks the worker, main or background, that runs a task's execute and onFinished.
 */
package com.evdarix.lib.mlkc.task;

public enum ThreadMode {
    MAIN, BACKGROUND
}

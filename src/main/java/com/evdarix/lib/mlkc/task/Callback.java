/*
 * Outcome handler that a task calls with either its failure or its result.
 */
package com.evdarix.lib.mlkc.task;

public interface Callback<T extends Task, R> {
    void onFailure(T task, RequestError failure);
    void onSuccess(T task, R result);
}

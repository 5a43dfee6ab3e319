/*
 * Runnable that ApiRequest.onFinished posts to the main worker's handler; run casts the listener
 * to RequestListener and reports target as finished.
 */
package com.evdarix.lib.mlkc.api;

import com.evdarix.lib.mlkc.core.Listener;

class FinishNotifier implements Runnable {
    final ApiRequest request;
    final Listener listener;
    final ApiRequest target;

    FinishNotifier (ApiRequest request, Listener listener, ApiRequest target) {
        this.request = request;
        this.listener = listener;
        this.target = target;
    }

    @Override
    public void run() {
        ((RequestListener) listener).onRequestFinished(target);
    }
}

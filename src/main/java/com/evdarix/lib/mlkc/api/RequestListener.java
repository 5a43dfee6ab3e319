/*
 * Callbacks that ApiRequest posts to the main worker when a request starts and finishes.
 */
package com.evdarix.lib.mlkc.api;

public interface RequestListener {
    void onRequestStarted(ApiRequest request);
    void onRequestFinished(ApiRequest request);
}

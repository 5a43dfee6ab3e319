package com.evdarix.lib.mlkc.sync;

/**
 * Not a Listener subtype. SessionListenerNotifier only reaches implementations that are also
 * Listeners.
 */
public interface SessionListener {

	void onBegin(DownloadTask task);

	void onEnd(DownloadTask task);

	void onFinished(DownloadTask task);

}

package com.evdarix.lib.mlkc.utilities.debug.ui;

import android.webkit.JavascriptInterface;

import com.evdarix.lib.mlkc.utilities.backup.JsonUtils;
import com.evdarix.lib.mlkc.utilities.backup.NestedMapAccessor;

class DebugBridge {
    final KCDebugActivity activity;

    public DebugBridge(KCDebugActivity activity) {
        this.activity = activity;
    }

    /**
     * Called by the page (ml.trigger) on the WebView's bridge thread: "sort" with {name: column}
     * sorts the table by that column. The table is rendered again on the UI thread, the main
     * worker whose realm it reads.
     */
    @JavascriptInterface
    public void trigger(String event, String json) {
        if ("sort".equals(event)) {
            final String column = NestedMapAccessor.getNonEmptyString(JsonUtils.fromJsonMap(json), "name");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.sortBy(column);
                }
            });
        }
    }
}

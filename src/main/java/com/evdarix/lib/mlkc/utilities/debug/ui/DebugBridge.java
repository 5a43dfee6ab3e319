package com.evdarix.lib.mlkc.utilities.debug.ui;

class DebugBridge {
    final KCDebugActivity activity;

    public DebugBridge(KCDebugActivity activity) {
        this.activity = activity;
    }
}

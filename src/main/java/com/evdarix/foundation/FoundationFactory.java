package com.evdarix.foundation;

import android.content.Context;

/**
 * Entry point of the content-package layer.
 */
public final class FoundationFactory {

    /**
     * Each call gives a new holder; callers may keep and share it.
     */
    public static CryptoKeys create(Context context) {
        return new CryptoKeys();
    }
}

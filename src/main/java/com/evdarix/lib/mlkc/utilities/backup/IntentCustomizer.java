/*
 * Hook that lets callers alter FeedbackMailer's email Intent before it launches.
 */
package com.evdarix.lib.mlkc.utilities.backup;

import android.content.Intent;

public interface IntentCustomizer {
    void customize(Intent intent);
}

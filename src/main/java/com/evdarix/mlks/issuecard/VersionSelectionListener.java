/*
 * Callback receiving the version a user picks in the card's picker.
 */
package com.evdarix.mlks.issuecard;

import com.evdarix.lib.mlkc.model.KCVersion;

public interface VersionSelectionListener {

    void onVersionSelected(KCVersion version);

}

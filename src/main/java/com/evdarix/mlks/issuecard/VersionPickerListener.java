/*
 * Dialog item handler that maps the picked row index back to the version results the dialog list
 * was built from.
 */
package com.evdarix.mlks.issuecard;

import android.content.DialogInterface;

import com.evdarix.lib.mlkc.model.KCVersion;

import io.realm.RealmResults;

class VersionPickerListener implements DialogInterface.OnClickListener {

    final IssueCardView owner;
    final RealmResults versions;

    VersionPickerListener(IssueCardView owner, final RealmResults versions) {
        this.owner = owner;
        this.versions = versions;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // With no selection listener set, the pick is ignored.
        if (owner.versionListener != null)
            owner.versionListener.onVersionSelected((KCVersion) versions.get(i));
    }

}

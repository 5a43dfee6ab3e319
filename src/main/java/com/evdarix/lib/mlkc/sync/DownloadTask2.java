package com.evdarix.lib.mlkc.sync;

import com.evdarix.foundation.ArchiveExtractor;
import com.evdarix.foundation.CryptoKeys;
import com.evdarix.foundation.FoundationFactory;
import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.model.KCIssueRelease;

import java.io.File;

/**
 * Runs on the download thread. It unpacks <external files dir>/<path>/download.complete into
 * <path>/content, then stores the content path in a Realm task.
 */
class DownloadTask2 implements Runnable {

    final IssueInstallOperation owner;
    final KCIssueRelease release;
    final String path;

    DownloadTask2(IssueInstallOperation task, KCIssueRelease rel, String aPath) {
        owner = task;
        release = rel;
        path = aPath;
    }

    public void run() {
        // Searching external files directory
        String externalRoot = null;
        // getExternalFilesDir returns null when shared storage is unavailable. Any throwable here
        // pauses the release and fails the install.
        try {
            externalRoot = KioskCore.getInstance().getContext().getExternalFilesDir(null).getAbsolutePath();
        } catch (Throwable t) {
            this.owner.setReleaseStatus(release, KCIssueRelease.Status.PAUSED);
            owner.failWithMessage("External files directory is not available");
            return;
        }

        // Example: root "/ext" and path "x-ml-pdf/A" give "/ext/x-ml-pdf/A/download.complete" and
        // "/ext/x-ml-pdf/A/content".
        StringBuilder complete_path_sb = new StringBuilder(new File(externalRoot, this.path).getAbsolutePath()).append("/download.complete");
        final String zue_path = complete_path_sb.toString();

        StringBuilder sb = new StringBuilder(new File(externalRoot, this.path).getAbsolutePath()).append("/content");
        final String ctt_path = sb.toString();

        // Unpacking the downloaded archive into the content directory
        final CryptoKeys kf = FoundationFactory.create(KioskCore.getInstance().getContext());
        ArchiveExtractor ae = new ArchiveExtractor(kf, new File(zue_path));
        // An unpacking error fails the install with the exception's message, and no content path
        // is stored.
        try {
            ae.unpack(new File(ctt_path));
        } catch (Throwable t) {
            t.printStackTrace();
            owner.failWithMessage("Error when unpacking complete archive: "+t.getMessage());
            return;
        }

        KioskCore.getInstance().runOnBackgroundRealm(new SetContentPathCallback(this, ctt_path));
    }

}

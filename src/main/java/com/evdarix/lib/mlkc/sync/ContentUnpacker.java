/*
 * Runs on the long-running worker for an IssueInstallOperation: resolves the app's external files
 * directory, unpacks <root>/<path>/download.complete into <root>/<path>/content with keys from
 * FoundationFactory, then hands the content path to SetContentPathCallback on the background
 * database, which records it and completes the install. Any failure ends the owner through
 * failWithMessage instead.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.foundation.ArchiveExtractor;
import com.evdarix.foundation.CryptoKeys;
import com.evdarix.foundation.FoundationFactory;
import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.model.KCIssueRelease;

import java.io.File;

class ContentUnpacker implements Runnable {

    final IssueInstallOperation owner;
    final KCIssueRelease release;
    /**
     * Relative folder built by IssueInstallOperation.prepareDownload, for example iosv3/abc.
     */
    final String path;

    ContentUnpacker(IssueInstallOperation task, KCIssueRelease rel, String aPath) {
        owner = task;
        release = rel;
        path = aPath;
    }

    public void run() {
        // Searching external files directory
        String externalRoot = null;
        try {
            // getExternalFilesDir returns null when shared storage is unavailable; the resulting
            // exception is caught here too, and the release is marked PAUSED.
            externalRoot = KioskCore.getInstance().getContext().getExternalFilesDir(null).getAbsolutePath();
        } catch (Throwable t) {
            this.owner.setReleaseStatus(release, KCIssueRelease.Status.PAUSED);
            owner.failWithMessage("External files directory is not available");
            return;
        }

        // With root /ext and path iosv3/abc this gives /ext/iosv3/abc/download.complete, and
        // contentPath below becomes /ext/iosv3/abc/content.
        final String completeArchivePath = new File(externalRoot, this.path).getAbsolutePath() + "/download.complete";

        final String contentPath = new File(externalRoot, this.path).getAbsolutePath() + "/content";

        // Unpacking the downloaded archive into the content directory
        final CryptoKeys keys = FoundationFactory.create(KioskCore.getInstance().getContext());
        ArchiveExtractor extractor = new ArchiveExtractor(keys, new File(completeArchivePath));
        try {
            extractor.unpack(new File(contentPath));
        } catch (Throwable t) {
            t.printStackTrace();
            owner.failWithMessage("Error when unpacking complete archive: "+t.getMessage());
            return;
        }

        KioskCore.getInstance().runOnBackgroundRealm(new SetContentPathCallback(this, contentPath));
    }

}

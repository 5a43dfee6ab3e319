/*
 * Forwards each notification from an observed DownloadTask, along with the task's current state,
 * to the owning FileDownloadTask's handleDownloadStatus.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.utilities.download.DownloadTask;

import java.util.Observable;
import java.util.Observer;

class DownloadStatusObserver implements Observer{
    private final FileDownloadTask owner;

    DownloadStatusObserver(FileDownloadTask owner) {
        this.owner = owner;
    }

    @Override
    public void update(Observable o, Object arg) {
        DownloadTask dl = (DownloadTask)o;
        int status = dl.getState();
        this.owner.handleDownloadStatus(dl, status);
    }
}

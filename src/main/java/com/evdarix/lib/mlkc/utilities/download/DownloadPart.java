/*
 * Abstract worker for one byte range of a parent DownloadTask. The constructor stores the range
 * and output path, then starts a thread running the subclass's run. The parent restarts unfinished
 * parts with startThread and joins them with waitForThread.
 */
package com.evdarix.lib.mlkc.utilities.download;

import java.net.URL;

public abstract class DownloadPart implements Runnable {

    protected URL url;
    protected String fileName;
    protected long startByte;
    protected long endByte;
    protected boolean finished;
    protected int index;

    protected Thread thread;
    final DownloadTask parent;

    public DownloadPart(DownloadTask parent, int index, URL url, String fileDirectory, long startByte, long endByte) {
        this.parent = parent;
        this.index = index;
        this.url = url;
        // Holds the full output file path, even though the constructor parameter is named
        // fileDirectory.
        this.fileName = fileDirectory;
        this.startByte = startByte;
        this.endByte = endByte;

        finished = false;
        // The thread starts inside the constructor, so run may begin before the caller has added
        // this part to its parent's list.
        startThread();
    }

    public boolean isFinished() {
        return finished;
    }

    public void startThread() {
        thread = new Thread(this);
        thread.start();
    }

    public void waitForThread() throws InterruptedException {
        thread.join();
    }

}

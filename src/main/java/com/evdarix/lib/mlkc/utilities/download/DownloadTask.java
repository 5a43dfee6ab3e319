/*
 * Observable base for a single file download, running on its own thread. It holds the URL, a
 * directory with a trailing slash, the file name, the size (-1 while unknown), the byte count so
 * far, an integer state and the list of parts. Each state change and each progress step goes
 * through notifyProgress, so observers see every update. Subclasses do the transfer in run, which
 * startThread launches.
 */
package com.evdarix.lib.mlkc.utilities.download;

import com.evdarix.lib.mlkc.utilities.backup.FileUtils;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Observable;

public abstract class DownloadTask extends Observable implements Runnable {

    // Names of the states 0 to 4
    public static final String[] STATUS_NAMES = {"Downloading", "Paused",
            "Complete", "Cancelled", "Error"};
    protected URL url;
    protected String directory;
    protected int threadCount;
    protected String fileName;      // File name.
    protected long fileSize;        // Size of file.
    protected long downloadedBytes;
    protected int state;
    protected ArrayList<DownloadPart> parts;

    protected DownloadTask(URL url, String fileDirectory, int threadCount, String fileName) {
        this.url = url;
        this.directory = fileDirectory;
        // The slash is added so that directory + fileName forms a file path; getDirectory removes
        // it again.
        if (!this.directory.endsWith("/")) {
            this.directory += "/";
        }
        this.threadCount = threadCount;

        File directory = new File(this.directory);
        // If a plain file exists at the directory path, it is deleted before mkdirs creates the
        // directory.
        if (!directory.isDirectory()) {
            if (directory.isFile()) {
                FileUtils.deletePath(this.directory);
            }
            directory.mkdirs();
        }

        this.fileName = fileName;
        // -1 marks the size as unknown until a response reports it.
        this.fileSize = -1;
        // State 0 is "Downloading"; part copy loops keep reading only while the state stays 0.
        this.state = 0;

        this.downloadedBytes = 0;
        parts = new ArrayList<DownloadPart>();
    }

    public void start2() {
        setState(0);
        startThread();
    }

    protected void setState(int state) {
        this.state = state;
        notifyProgress();
    }

    protected void setErrorState() {
        setState(5);
    }

    /**
     * Synchronized because part threads add their byte counts from their own threads.
     */
    protected synchronized void addProgress(int progress) {
        downloadedBytes += progress;
        notifyProgress();
    }

    public void cancel() {
        // Cancel only sets state 3; each part stops after its current buffer when it checks the
        // state.
        setState(3);
    }

    public String getUrlString() {
        return url.toString();
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Without the trailing slash added by the constructor, so it equals the directory path the
     * caller passed.
     */
    public String getDirectory() {
        return directory.substring(0, directory.length() - 1);
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public int getState() {
        return state;
    }

    protected void startThread() {
        Thread thread = new Thread(this);
        thread.start();
    }


    protected void notifyProgress() {
        // setChanged is needed, since java.util.Observable's notifyObservers does nothing unless
        // the object is marked changed.
        setChanged();
        notifyObservers();
    }

}

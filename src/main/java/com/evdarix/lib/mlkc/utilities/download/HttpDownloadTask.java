/*
 * Drives an HTTP download on one thread, started when the first observer is attached. run can send
 * an optional HEAD request for the size. On its first pass it resumes from any partial file on
 * disk by creating one open-ended part. On later passes it restarts the unfinished parts. It then
 * joins every part and sets state 2 (Complete) if the state is still 0, and errors go through fail
 * to state 4.
 */
package com.evdarix.lib.mlkc.utilities.download;

import com.evdarix.lib.mlkc.utilities.backup.FileUtils;
import com.evdarix.lib.mlkc.utilities.backup.LogExporter;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Observer;

public class HttpDownloadTask extends DownloadTask {
    static final String TAG = HttpDownloadTask.class.getSimpleName();
    /**
     * Gates all debug and error logging in this task and its parts.
     */
    boolean debug = false;
    /**
     * When true, run sends a HEAD request first to learn the file size.
     */
    private boolean headEnabled = false;
    /**
     * Guards the thread start so that only the first observer starts a thread.
     */
    private boolean started = false;

    public HttpDownloadTask(URL url, String fileDirectory, int threadCount, String fileName) {
        super(url, fileDirectory, threadCount, fileName);
    }

    /**
     * The thread starts when the first observer is attached, so an early end state is not missed.
     */
    @Override
    public synchronized void addObserver(Observer o) {
        super.addObserver(o);
        // Together with the synchronized method, the flag stops a second observer from starting
        // another run thread.
        if (!started) {
            started = true;
            startThread();
        }
    }

    void fail(String error) {
        if (debug) LogExporter.logError(TAG, "Error " + error);
        // State 4 is "Error" in STATUS_NAMES; observers are notified through setState.
        setState(4);
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            if (debug)
                LogExporter.logDebug(TAG, "Download url: " + url.toString());

            if (headEnabled) {
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("HEAD");
                connection.setConnectTimeout(10000);
                connection.connect();
                final int responseCode = connection.getResponseCode();

                if ((responseCode / 100) != 2) {
                    fail("response code: " + connection.getResponseCode());
                }

                final int contentLength = connection.getContentLength();
                if (contentLength < 1) {
                    fail("contentLength: " + contentLength);
                }

                connection.disconnect();
                connection = null;

                if (fileSize == -1) {
                    fileSize = contentLength;
                    notifyProgress();
                    if (debug) LogExporter.logDebug(TAG, "File size: " + fileSize);
                }
            }

            // A cancel or failure before this point skips all part work.
            if (state == 0) {
                if (parts.size() == 0) { // first part
                    int startFirstByte = 0;
                    File old = new File(directory + fileName);
                    if (old.exists()) {
                        // The length of the existing file becomes the resume offset; it is cast to
                        // int.
                        startFirstByte = (int) old.length();
                        // A partial file of exactly 4096 bytes, or one equal to the known size, is
                        // deleted and the download restarts at byte 0.
                        if (startFirstByte == 4096 || startFirstByte == getFileSize())
                            startFirstByte = 0;

                        if (startFirstByte == 0)
                            FileUtils.deleteRecursively(old);

                        // Bytes already on disk are counted as downloaded, so progress continues
                        // from them rather than from 0.
                        downloadedBytes = startFirstByte;
                    }

                    if (debug)
                        LogExporter.logDebug(TAG, "startFirstByte: " + startFirstByte);

                    // Index 1 and endByte 0 request the rest of the file; the part's constructor
                    // starts its thread at once.
                    DownloadPart part = new HttpDownloadPart(this, 1, url, directory + fileName, startFirstByte, 0);

                    parts.add(part);
                } else {
                    // On a later run, only unfinished parts are restarted, each from its advanced
                    // startByte.
                    for (int i = 0; i < parts.size(); i++) {
                        if (!parts.get(i).isFinished())
                            parts.get(i).startThread();
                    }
                }

                // wait for threads end
                for (int i = 0; i < parts.size(); i++) {
                    // Every part thread is joined first, so the Complete state is set only after
                    // all writing has ended and only if no cancel or error changed the state.
                    parts.get(i).waitForThread();
                }

                // set finish state
                if (state == 0)
                    setState(2);
            }
        } catch (Exception c) {
            // Any exception, including an interrupted join, is reported through fail and sets the
            // Error state.
            c.printStackTrace();
            fail(c.getMessage());
        } finally {
            // Closes the HEAD connection if an exception left it open.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

package com.evdarix.lib.mlkc.utilities.download;

import java.net.URL;
import java.util.ArrayList;

/**
 * Single shared instance that keeps every task it creates. Tasks are never removed from the list.
 */
public class DownloadManager {
    private static DownloadManager instance = null;
    private int threadCount = 1;
    private ArrayList<DownloadTask> downloads = new ArrayList<DownloadTask>();


    protected DownloadManager() {
        // Exists only to defeat instantiation.
    }

    /**
     * Check that the string is a valid http(s) URL with a file path
     *
     * @param url The URL string
     * @return The URL object, if valid, otherwise null
     */
    public static URL parseUrl(String url) {
        URL u = null;
        // The scheme check ignores case. Any other scheme skips parsing and returns null.
        if (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")) {
            try {
                u = new URL(url);
            } catch (Exception e) {
                return u;
            }
            if (u.getFile().length() < 2) {
                return null;
            }
        }
        return u;
    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * HttpDownloadTask starts its own thread when its first observer is attached, so the caller
     * attaches one before any state change is reported.
     */
    public DownloadTask createDownload(URL url, String fileDirectory, String filename) {
        HttpDownloadTask downloadTask = new HttpDownloadTask(url, fileDirectory, threadCount, filename);
        downloads.add(downloadTask);
        return downloadTask;
    }

    public ArrayList<DownloadTask> getDownloads() {
        return this.downloads;
    }
}

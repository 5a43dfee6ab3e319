/*
 * HTTP worker for one byte range of an HttpDownloadTask. It requests the range from startByte, or
 * an open range when endByte is 0, and fills in the owner's file size if it is still unknown. It
 * then writes the response body into the output file at startByte through a RandomAccessFile and
 * reports each buffer as progress. The copy stops when the stream ends or the owner's state leaves
 * 0, and the part is marked finished only if the state is still 0.
 */
package com.evdarix.lib.mlkc.utilities.download;

import com.evdarix.lib.mlkc.utilities.backup.LogExporter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

class HttpDownloadPart extends DownloadPart {

    public HttpDownloadPart(HttpDownloadTask parent, int index, URL url, String fileDirectory, long startByte, long endByte) {
        super(parent, index, url, fileDirectory, startByte, endByte);
    }

    @Override
    public void run() {
        // parent is set before the part thread starts
        final HttpDownloadTask owner = (HttpDownloadTask) parent;
        BufferedInputStream bufferedInputStream = null;
        RandomAccessFile randomAccessFile = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();

            // Example: startByte 1000 with endByte 5000 sends "bytes=1000-5000"; with endByte 0 it
            // sends "bytes=1000-".
            String range = "" + startByte + "-" + endByte;
            if (endByte == 0)
                range = startByte + "-";
            connection.setRequestProperty("Range", "bytes=" + range);
            if (owner.debug) LogExporter.logDebug(HttpDownloadTask.TAG, "Bytes: " + range);

            connection.connect();

            // With the size still unknown, a resumed part that starts past the last byte gets 416:
            // the file on disk is already whole, and its length is the file size.
            if (connection.getResponseCode() == 416 && startByte > 0 && owner.fileSize == -1) {
                // Here startByte equals the length of the existing partial file, so it becomes the
                // total size.
                owner.fileSize = startByte;
                owner.notifyProgress();
                finished = true;
                return;
            }

            // fail sets the owner's state to 4, and the copy loop below runs only while the state
            // is 0.
            if ((connection.getResponseCode() / 100) != 2) {
                owner.fail("download response: " + connection.getResponseCode());
            }

            // check free space
            int contentLength = connection.getContentLength();
            // HttpURLConnection reports -1 when the length is unknown or larger than
            // Integer.MAX_VALUE, so such responses go to fail.
            if (contentLength < 1) {
                owner.fail("contentLength: " + contentLength);
            } else {
                long space = new File(owner.directory).getFreeSpace();
                if (contentLength > space) {
                    LogExporter.logError(HttpDownloadTask.TAG, String.format((Locale) null, "Not enough free space on partition in this path: %s", owner.directory));
                    // Any non-zero state keeps the copy loop from writing.
                    owner.setErrorState();
                }
            }

            // set file size
            if (owner.fileSize == -1) {
                // A range response carries only the remaining bytes: resuming at 1000 with a
                // Content-Length of 4000 gives a file size of 5000.
                owner.fileSize = startByte + contentLength;
                owner.notifyProgress();
                if (owner.debug) LogExporter.logDebug(HttpDownloadTask.TAG, "File size: " + owner.fileSize);
            }

            bufferedInputStream = new BufferedInputStream(connection.getInputStream());

            if (owner.debug)
                LogExporter.logDebug(HttpDownloadTask.TAG, "Download start byte: " + startByte);

            // Mode "rw" opens the file without truncating it, so the bytes before startByte are
            // kept and writing resumes at the seek position.
            randomAccessFile = new RandomAccessFile(fileName, "rw");
            randomAccessFile.seek(startByte);

            // save
            byte[] buffer = new byte[4096];
            int readBytes = 0;
            while (owner.state == 0) {
                readBytes = bufferedInputStream.read(buffer, 0, buffer.length);
                if (readBytes == -1) {
                    break;
                }
                randomAccessFile.write(buffer, 0, readBytes);
                // startByte advances with each write, so a later startThread call on this part
                // resumes from where it stopped.
                startByte += readBytes;

                owner.addProgress(readBytes);
            }

            // A cancelled or failed part stays unfinished, so the owner's next run restarts its
            // thread instead of skipping it.
            if (owner.state == 0) {
                finished = true;
            }
        } catch (IOException e) {
            // An I/O error during the transfer becomes the owner's Error state through fail.
            owner.fail(e.getLocalizedMessage());
        } finally {
            // Both streams are closed whatever the outcome, and a failure to close is only logged.
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    if (owner.debug) LogExporter.logWarning(HttpDownloadTask.TAG, e.getLocalizedMessage());
                }
            }
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                    if (owner.debug) LogExporter.logDebug(HttpDownloadTask.TAG, e.getLocalizedMessage());
                }
            }
        }

        if (owner.debug) LogExporter.logDebug(HttpDownloadTask.TAG, "End thread " + index);
    }

}

/*
 * Carries the final path of a successfully downloaded file.
 */
package com.evdarix.lib.mlkc.sync;

public class FileDownloadResult {
    public String filePath;

    public FileDownloadResult(String filePath) {
        this.filePath = filePath;
    }
}

package com.evdarix.lib.pdfreader;

import android.net.Uri;

import java.io.File;
import java.io.IOException;

/**
 * Plain holder with public fields. Callers fill uri before getChecksum() or toString().
 */
public class ContentSource {
    public String displayName;
    public String sourceId;
    public String sizeLabel;
    public String mimeType;
    public Uri uri;

    private String checksum;

    /** Gets an identifier for the item, computed once from its file and then cached.
     *
     * @return checksum of the item's file, or null if it could not be read
     */
    public String getChecksum() {
        // Computed lazily and cached. A read failure leaves null, so the next call tries again.
        if (checksum == null) {
            try {
                // Uses only the path part of uri as a local file.
                checksum = org.apache.commons.io.FileUtils.readFileToString(new File(uri.getPath()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return checksum;
    }

    /** Gets the source as "[name] ([uri])".
     *
     * @return the content source, suitably formatted
     */
    @Override
    public String toString() {
        // Missing fields print as "null". For example, no name and no uri gives "null (null)".
        return displayName + " (" + uri + ")";
    }
}

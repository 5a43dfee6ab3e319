package com.evdarix.lib.pdfreader;

import android.net.Uri;

import java.io.File;
import java.io.IOException;

/**
 * Plain holder with public fields. Callers fill uri before getText() or toString().
 */
public class ContentSource {
    public String displayName;
    public String sourceId;
    public String sizeLabel;
    public String articleName;
    public Uri uri;

    private String text;

    /** Gets the text of the item's file, read once and then cached.
     *
     * @return the text of the item's file, or null if it could not be read
     */
    public String getText() {
        // Computed lazily and cached. A read failure leaves null, so the next call tries again.
        if (text == null) {
            try {
                // Uses only the path part of uri as a local file.
                text = org.apache.commons.io.FileUtils.readFileToString(new File(uri.getPath()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return text;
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

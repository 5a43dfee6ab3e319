package com.evdarix.foundation;

import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * One material (a "book") of a content package: a directory holding material.xml and the files
 * it names, by paths relative to the directory.
 */
public class ContentProduct {

    private final File directory;

    ContentProduct(File directory) {
        this.directory = directory;
    }

    /**
     * file:// URI of the book directory.
     */
    public Uri getUri() {
        return Uri.fromFile(this.directory);
    }

    public File getDirectory() {
        return this.directory;
    }

    /**
     * The product's root, the same directory as getDirectory.
     */
    public File getFile() {
        return this.directory;
    }

    /**
     * Opens a file of the book by its path relative to the book directory. The files are stored
     * as they are read, so this is the file's own content. The caller closes the stream.
     */
    public InputStream openFile(String path) throws IOException {
        return new FileInputStream(new File(this.directory, path));
    }
}

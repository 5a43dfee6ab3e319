package com.evdarix.foundation;

import com.evdarix.lib.mlkc.utilities.backup.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Unpacks a downloaded content package, a zip of one or more book directories, so that
 * ContentPackage can open the target directory.
 */
public class ArchiveExtractor {

    private final File archive;

    public ArchiveExtractor(CryptoKeys keys, File archive) {
        this.archive = archive;
    }

    /**
     * Files already in the directory are kept or overwritten. An archive from which nothing
     * could be unpacked (missing, empty or unreadable) throws.
     */
    public void unpack(File directory) throws IOException {
        List<File> files = ZipUtils.unzip(this.archive, directory);
        if (files.isEmpty()) {
            throw new IOException("Nothing unpacked from " + this.archive.getPath());
        }
    }
}

package com.evdarix.foundation;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An unpacked content package: a directory whose book directories each hold a material.xml.
 * Example: <dir>/book1/material.xml and <dir>/book2/material.xml give two materials.
 */
public class ContentPackage {

    private final File directory;

    public ContentPackage(CryptoKeys keys, String directory) {
        this.directory = new File(directory);
    }

    /**
     * Lists the book directories on each call, so content unpacked later is seen. A missing
     * directory gives a manifest without materials.
     */
    public ContentManifest getManifest() {
        List<ContentProduct> materials = new ArrayList<>();
        File[] children = this.directory.listFiles();
        if (children != null) {
            Arrays.sort(children);
            for (File child : children) {
                if (new File(child, "material.xml").isFile()) {
                    materials.add(new ContentProduct(child));
                }
            }
        }
        return new ContentManifest(materials.toArray(new ContentProduct[0]));
    }
}

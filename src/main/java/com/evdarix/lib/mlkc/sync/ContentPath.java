/*
 * Holds the content path that a successful release preparation produces.
 */
package com.evdarix.lib.mlkc.sync;

public class ContentPath {
    public String path;

    public ContentPath(String path) {
        this.path = path;
    }
}

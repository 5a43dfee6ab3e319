/*
 * Success value of IssueInstallOperation, carrying the unpacked content directory.
 */
package com.evdarix.lib.mlkc.sync;

public class InstallResult {

    public String contentPath;

    public InstallResult(String cpath) {
        contentPath = cpath;
    }

}

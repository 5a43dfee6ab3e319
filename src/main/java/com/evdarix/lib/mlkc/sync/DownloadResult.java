package com.evdarix.lib.mlkc.sync;

/**
 * Result of a completed issue release download.
 */
public class DownloadResult {
}

/*
 * Merges the download and install listener interfaces into one type that can be registered.
 */
package com.evdarix.mlks.module.kiosk.issue.details;

import com.evdarix.lib.mlkc.sync.DownloadListener;
import com.evdarix.lib.mlkc.sync.IssueInstallListener;

abstract class ReleaseListenerBase implements DownloadListener, IssueInstallListener {
}

package com.evdarix.mlks.issuecard;

import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.mlkc.sync.DownloadListener;

/**
 * Combines the download, issue and issue release listener interfaces.
 */
 abstract class IssueListenerBase implements DownloadListener, KCIssue.ContextListener, KCIssueRelease.ContextListener {
}

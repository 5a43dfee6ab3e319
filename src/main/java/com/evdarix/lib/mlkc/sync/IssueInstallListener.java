/*
 * Callbacks for an issue release install, invoked on the main worker with the operation, parent
 * issue and release; the finish and fail callbacks get null for both when the release no longer
 * exists.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.core.Listener;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCIssueRelease;

public interface IssueInstallListener extends Listener {

    void onInstallStart(IssueInstallOperation task, KCIssue issue, KCIssueRelease release);

    void onInstallFinish(IssueInstallOperation task, KCIssue issue, KCIssueRelease release);

    void onInstallFail(IssueInstallOperation task, KCIssue issue, KCIssueRelease release);

}

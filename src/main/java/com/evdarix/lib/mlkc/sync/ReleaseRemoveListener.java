/*
 * Callbacks for content removal: a start notice, then success or failure. Each gets the task, the
 * parent issue and the release, and the end notices may pass null for both.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.core.Listener;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCIssueRelease;

public interface ReleaseRemoveListener extends Listener {

    void onRemoveStart(RemoveReleaseContentTask task, KCIssue issue, KCIssueRelease release);

    void onRemoveSuccess(RemoveReleaseContentTask task, KCIssue issue, KCIssueRelease release);

    void onRemoveFailure(RemoveReleaseContentTask task, KCIssue issue, KCIssueRelease release);

}

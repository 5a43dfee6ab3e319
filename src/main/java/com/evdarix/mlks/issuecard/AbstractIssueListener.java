/*
 * Common base type for listeners that receive both issue and release status changes.
 */
package com.evdarix.mlks.issuecard;

import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCIssueRelease;

abstract class AbstractIssueListener implements KCIssue.ContextListener, KCIssueRelease.ContextListener {

}

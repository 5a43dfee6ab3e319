/*
 * Recomputes which issues the user has a right to, inside one realm transaction on a background
 * realm. It first clears hasRight on issues whose right did not come from the catalog. It then
 * turns each stored KCRight into a filter group and marks every catalog issue that matches any
 * group, recomputing its status and the status of its add-ins. Both steps are limited to one
 * parent version when the compiler has one. At the end the compiler succeeds with a
 * RightsCompiledEvent.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.core.RealmTask;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCRight;
import com.evdarix.lib.mlkc.utilities.backup.LogExporter;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

class RightsCompileTask implements RealmTask {

	final RightsCompiler compiler;
	final long startTimeMillis;

	RightsCompileTask(RightsCompiler compiler, long time) {
		this.compiler = compiler;
		this.startTimeMillis = time;
	}

	@Override
	public void run(Realm realm) {

		realm.beginTransaction();

		RealmResults<KCIssue> issuesWithRightFromOtherSources;
		// With no parent version set, the reset covers such issues across every version.
		if (compiler.parentVersionId != null) {
			issuesWithRightFromOtherSources = realm
					.where(KCIssue.class)
					.equalTo("parentVersion.objectId", compiler.parentVersionId)
					.equalTo("hasRight", true)
					.equalTo("hasRightFromCatalog", false).findAll();
		} else {
			issuesWithRightFromOtherSources = realm
					.where(KCIssue.class)
					.equalTo("hasRight", true)
					.equalTo("hasRightFromCatalog", false).findAll();
		}

		// Uncheck previous right
		for(KCIssue issue : new ArrayList<>(issuesWithRightFromOtherSources)) {
			issue.setHasRight(false);
			KCIssue.computeStatus(issue);
		}

		// Et Go pour calculer les droit.
		RealmResults<KCRight> rights = realm.where(KCRight.class).findAll();

		if(rights.size() > 0) {

			RealmQuery<KCIssue> issueQuery = realm.where(KCIssue.class).equalTo("inCatalog", true);
			if (compiler.parentVersionId != null) {
				issueQuery = issueQuery.equalTo("parentVersion.objectId", compiler.parentVersionId);
			}
			// The query reads as inCatalog AND [parent version] AND ((right 1 filters) OR (right 2
			// filters) ...); with two rights the loop adds or() once, between the two groups.
			issueQuery.beginGroup();

			Iterator<KCRight> iterator = rights.iterator();
			while (iterator.hasNext()) {

				issueQuery.beginGroup();
				issueQuery = KCRight.applyFiltersOnIssueQuery(iterator.next(), issueQuery);
				issueQuery.endGroup();

				if (iterator.hasNext()) {
					issueQuery.or();
				}

			}

			issueQuery.endGroup();
			List<KCIssue> issues = new ArrayList<>(issueQuery.findAll());
			for (KCIssue issue : issues) {
				issue.setHasRight(true);
				KCIssue.computeStatus(issue);
				// Add-ins only get their status recomputed; their hasRight flag is left as it is.
				List<KCIssue> addIns = new ArrayList<>(KCIssue.getAddIns(issue));
				for (KCIssue addIn : addIns) {
					KCIssue.computeStatus(addIn);
				}
			}

			// The elapsed time counts from when RightsCompiler scheduled this task; 1500 ms shows
			// up in the log as 1.5 s.
			long nowTimeMillis = (new Date()).getTime();
			LogExporter.logDebug(RightsCompiler.TAG, ( "Finish compiling rights. Set has_right on "
					+ issues.size() + " issues in "
					+ (nowTimeMillis - startTimeMillis) * 0.001 + "s"));

		} else {
			// With no rights stored, the reset above still commits, so no in-scope issue keeps a
			// non-catalog right.
			LogExporter.logDebug(RightsCompiler.TAG, ("No right to compile."));
		}

		realm.commitTransaction();

		compiler.succeed(new RightsCompiledEvent());

	}

}

/*
 * Queued by refreshIfStale on the core's main realm. For standalone themes it starts an issue
 * fetch for each auto-download title whose version isn't already fetching and was last fetched at
 * least one sync interval ago.
 */
package com.evdarix.mlks.kiosk;

import com.evdarix.lib.mlkc.core.RealmTask;
import com.evdarix.lib.mlkc.model.KCTitle;
import com.evdarix.lib.mlkc.model.KCVersion;
import com.evdarix.mlks.catalog.query.CatalogLookup;
import com.evdarix.mlks.ui.BaseTheme;

import io.realm.Realm;

import java.util.Date;

class RefreshCallback  implements RealmTask {

	final KioskActivity activity;
	final BaseTheme settings;

	RefreshCallback (final KioskActivity activity, final BaseTheme settings) {
		this.activity = activity;
		this.settings = settings;
	}

	@Override
	public void run (final Realm realm) {
		if (settings.isStandalone ()) {
			for (final KCTitle title : CatalogLookup.getAutoDownloadTitles ()) {
				final KCVersion version = CatalogLookup.findVersion (title);
				// For example, an interval of 3600000 ms and a last fetch 4000000 ms ago give
				// 4000000 >= 3600000, so issues are fetched. Titles without a version are skipped.
				if (version != null && KCVersion.getFetchingstate (version).getValue () != KCVersion.FetchingState.FETCHING.getValue () && new Date ().getTime () - KCVersion.getLastFetchDate (version).getTime () >= settings.getSyncIntervalMillis ()) {
					KCVersion.fetchIssues (version);
				}
			}
		}
	}
}

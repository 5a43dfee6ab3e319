/*
 * Bridges FetchRemoteIssuesTask.execute to the network. On the background Realm it resolves the
 * task's versionObjectId to a KCVersion and sends that version's mid, not its object id, as the
 * request's version parameter. The request runs on the main thread via runSoonOnMain, and its
 * IssueFetchCallback carries this fetcher so the response reaches the same task.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.core.RealmTask;
import com.evdarix.lib.mlkc.model.KCVersion;
import com.evdarix.lib.mlkc.api.ApiRequest;
import com.evdarix.lib.mlkc.utilities.backup.DateUtils;

import io.realm.Realm;

import java.util.Collections;

/**
 * Reads the version inside runOnBackgroundRealm, then enqueues the issue retrieve request for it.
 */
class RemoteIssueFetcher implements RealmTask {

    final FetchRemoteIssuesTask sync;

    RemoteIssueFetcher(FetchRemoteIssuesTask sync) {
        this.sync = sync;
    }

    @Override
    public void run(Realm realm) {
        KCVersion version = realm.where(KCVersion.class).equalTo("objectId", sync.versionObjectId).findFirst();
        // An unknown object id ends the task here with code -1, and no request is sent.
        if (version == null) {
            sync.failWithCode(-1, "Cannot fetch remote issues because version was not found for object id: " + sync.versionObjectId);
        } else {
            // Create issue sync call
            ApiRequest request = new ApiRequest("issue", "retrieve");
            request.putParam("version", version.getMid());
            request.putParam("accept_formats", KioskCore.getTaskQueue().getReleaseFormats());
            request.putParam("max_issues", KioskCore.getTaskQueue().getIssuesByVersionFromRemoteCatalog());
            // Date bounds are optional, and each is sent in ISO form only when it is set.
            if (sync.startDate != null) {
                request.putParam("start_date", DateUtils.formatIso(sync.startDate));
            }
            if (sync.endDate != null) {
                request.putParam("end_date", DateUtils.formatIso(sync.endDate));
            }
            request.putParam("with_previews", true);
            request.putParam("with_size", true);
            request.putParam("with_add_ins", true);
            request.putParam("with_product_ids", Collections.singletonList(KioskCore.getTaskQueue().getPaymentServiceProvider()));
            request.setCallback(new IssueFetchCallback(this));
            KioskCore.getInstance().runSoonOnMain(request);
        }
    }
}

/*
 * Turns internal kiosk events into Batch profile updates and tracking events. Login and logout
 * rebuild the whole profile. Downloads and reader openings first make sure the profile has been
 * filled once, then send a "download" or "read" event labelled with the title name, carrying the
 * title, version and issue key. Switching auto-download for a title adds or removes its tag and
 * sends "autodownload_toggled"; other events are ignored.
 */
package com.evdarix.app;

import com.batch.android.Batch.User;
import com.batch.android.json.JSONException;
import com.batch.android.json.JSONObject;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.mlkc.model.KCTitle;
import com.evdarix.lib.mlkc.utilities.backup.LogExporter;
import com.evdarix.mlks.event.Event;
import com.evdarix.mlks.event.EventListener;

import java.util.Map;

/**
 * Listens to internal application events and forwards custom reporting to Batch
 */
class AppEventListener implements EventListener {

    /**
     * Every case delegates its Batch profile work to this application.
     */
    final AppApplication app;

    AppEventListener(AppApplication app) {
        this.app = app;
    }

    @Override
    public void onEvent(Event event, Map<String, Object> params) {
        KCIssueRelease release;
        JSONObject eventData;
        KCTitle title;
        switch (event) {
            case CORE_FINISH_LOGIN:
                // Rebuilds the identifier, account type, credits and tags so the profile follows
                // the member who just signed in.
                this.app.updateBatchAccount();
                break;

            case CORE_FINISH_LOGOUT:
                // After logout there is no main member, so the rebuild clears the identifier and
                // resets account_type to "free".
                this.app.updateBatchAccount();
                break;

            case CORE_FINISH_DOWNLOAD:
                // Runs before tracking so the first event is attributed to a filled user profile;
                // later calls return immediately.
                this.app.ensureAccountUpdated();

                // Expects the release under the "release" key of params.
                release = (KCIssueRelease) params.get("release");
                // Preview and add-in issues are not reported; only regular issues produce an
                // event.
                if (!release.getParentIssue().getIsPreview() &&
                        !release.getParentIssue().getIsAddIn()) {
                    try {
                        eventData = new JSONObject();
                        eventData.put("title", release.getParentIssue().getParentVersion().getParentTitle().getName());
                        eventData.put("version", release.getParentIssue().getParentVersion().getName());
                        // The issue key is "n" plus the number, or the padded date when the issue
                        // has no number.
                        eventData.put("issue", this.app.formatIssueKey(release.getParentIssue()));
                        User.trackEvent("download", release.getParentIssue().getParentVersion().getParentTitle().getName(), eventData);
                        LogExporter.logVerbose("BATCH", "Send Batch event 'download'");
                    } catch (JSONException e) {
                        LogExporter.logError("BATCH", "Error when sending batch 'download' event");
                    }
                }
                break;

            // Same flow as CORE_FINISH_DOWNLOAD, except the event name is "read".
            case CORE_PRESENT_READER:
                this.app.ensureAccountUpdated();

                release = (KCIssueRelease) params.get("release");
                if (!release.getParentIssue().getIsPreview() &&
                        !release.getParentIssue().getIsAddIn()) {
                    try {
                        eventData = new JSONObject();
                        eventData.put("title", release.getParentIssue().getParentVersion().getParentTitle().getName());
                        eventData.put("version", release.getParentIssue().getParentVersion().getName());
                        eventData.put("issue", this.app.formatIssueKey(release.getParentIssue()));
                        User.trackEvent("read", release.getParentIssue().getParentVersion().getParentTitle().getName(), eventData);
                        LogExporter.logVerbose("BATCH", "Send Batch event 'read'");
                    } catch (JSONException e) {
                        LogExporter.logError("BATCH", "Error when sending batch 'read' event");
                    }
                }
                break;

            case SETTINGS_ADD_AUTODOWNLOAD_TITLE:
                title = (KCTitle) params.get("title");
                if (title != null) {
                    // Uses the same tag name as updateBatchAccount, so the profile tags match the
                    // saved auto-download list.
                    String name = title.getName();
                    User.editor()
                            .addTag("autodownloaded_mags", name)
                            .save();
                }
                try {
                    eventData = new JSONObject();
                    // The boolean tells whether the title was switched on; the removal case below
                    // sends false under the same event name.
                    eventData.put("autodownload", true);
                    User.trackEvent("autodownload_toggled", title.getName(), eventData);
                    LogExporter.logVerbose("BATCH", "Send Batch event 'autodownload_toggled'");
                } catch (JSONException e) {
                    LogExporter.logError("BATCH", "Error when sending batch 'autodownload_toggled' event");
                }
                break;

            case SETTINGS_REMOVE_AUTODOWNLOAD_TITLE:
                title = (KCTitle) params.get("title");
                if (title != null) {
                    String name = title.getName();
                    User.editor()
                            .removeTag("autodownloaded_mags", name)
                            .save();
                }
                try {
                    eventData = new JSONObject();
                    eventData.put("autodownload", false);
                    User.trackEvent("autodownload_toggled", title.getName(), eventData);
                    LogExporter.logVerbose("BATCH", "Send Batch event 'autodownload_toggled'");
                } catch (JSONException e) {
                    LogExporter.logError("BATCH", "Error when sending batch 'autodownload_toggled' event");
                }
                break;
        }
    }
}

package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.core.Listener;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.mlkc.task.Task;
import com.evdarix.lib.mlkc.task.ThreadMode;
import com.evdarix.lib.mlkc.utilities.backup.DateUtils;
import com.evdarix.lib.mlkc.utilities.backup.LogExporter;
import com.evdarix.lib.mlkc.utilities.backup.NestedMapAccessor;
import com.evdarix.lib.mlkc.utilities.backup.RealmBackupUtils;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Synchronization task for issue data.
 */
public class FetchRemoteIssuesTask extends Task<FetchRemoteIssuesTask, SyncResult> {

    /**
     * Used as the log tag by FetchRemoteIssuesTask and by IssueModelUpdater.
     */
    static final String TAG = FetchRemoteIssuesTask.class.getSimpleName();

    /**
     * Object id of the KCVersion whose issues are synced; the run fails with code -1 when no
     * version has this id.
     */
    String versionObjectId;
    Date startDate;
    Date endDate;
    /**
     * Replaced with a new set at the start of each model update; it holds product ids of non-free
     * issues whose prices are fetched afterwards.
     */
    Set<String> productIdentifiers;
    /**
     * Reset to 0 per model update and shared by every syncReleases call in it, so positions keep
     * counting across issues, previews and add-ins: an issue with two releases takes 0 and 1, and
     * its preview's first release takes 2.
     */
    int releasePosition;

    public FetchRemoteIssuesTask() {
        super(ThreadMode.BACKGROUND);
    }

    /**
     * Parses the object and persists it with Realm.
     *
     * @param realm a thread Realm instance
     * @param parentIssue the issue parent of the release data
     * @param entry a map object containing release parameters
     */
    final void syncReleases(final Realm realm, final KCIssue parentIssue, final Map<String, Object> entry) {
        // Existing releases keyed by format; those still in the map after the loop were not listed
        // and may be deleted below. If two stored releases share a format, only one of them is
        // kept in the map.
        RealmResults<KCIssueRelease> results = realm.where(KCIssueRelease.class).equalTo("parentIssue.objectId", parentIssue.getObjectId()).findAll();
        Map<String, KCIssueRelease> map = new HashMap<>();
        for (KCIssueRelease release : results) {
            map.put(release.getFormat(), release);
        }
        List<Map<String, Object>> releases = NestedMapAccessor.getListOfMaps(entry, "releases");
        // A missing releases list leaves every stored release unmatched.
        if (releases != null) {
            for (Map<String, Object> releaseEntry : releases) {
                // Read the release format
                String format = NestedMapAccessor.getNonEmptyString(releaseEntry, "format");
                if (format == null) {
                    LogExporter.logError(TAG, NestedMapAccessor.getValue(releaseEntry, "format") + " is not a valid format");
                    continue;
                }
                // Drop package-451 if issue is a preview
                if (parentIssue.getIsPreview() && "package-451".equals(format)) {
                    // Skipped before the map lookup, so a stored package-451 release of a preview
                    // stays unmatched and is deleted below when NONE or DOWNLOADABLE.
                    continue;
                }
                KCIssueRelease release = map.get(format);
                if (release != null) {
                    map.remove(format);
                } else {
                    // Fallback lookup by issue and format; a new release is created only when this
                    // finds nothing.
                    release = realm.where(KCIssueRelease.class).equalTo("parentIssue.objectId", parentIssue.getObjectId()).equalTo("format", format).findFirst();
                    if (release == null) {
                        release = RealmBackupUtils.createWithObjectId(realm, KCIssueRelease.class);
                        release.setFormat(format);
                        release.setParentIssue(parentIssue);
                    }
                }
                // Position follows the order of the entry list, continuing from the previous
                // syncReleases call.
                release.setPosition(releasePosition++);
                // Read the size of the release
                Number size = NestedMapAccessor.getPositiveNumber(releaseEntry, "size");
                // Previews get no size; for package-451 the size is only set when it is unknown or smaller
                if (!parentIssue.getIsPreview() && size != null && (!"package-451".equals(format) || release.getSize() == null || release.getSize() > size.longValue() || release.getSize() <= 0)) {
                    // For package-451 this keeps the smallest known size: stored 500 and incoming
                    // 300 sets 300, incoming 700 keeps 500, and a stored 0 takes any incoming
                    // value.
                    release.setSize(size.longValue());
                }
            }
        }
        // Drop previously present, unmatched KCIssueRelease object, that are either in a none or downloadable state
        for (KCIssueRelease release : map.values()) {
            // Releases in other states are kept even when the catalog no longer lists them.
            if (KCIssueRelease.getStatus(release) == KCIssueRelease.Status.NONE || KCIssueRelease.getStatus(release) == KCIssueRelease.Status.DOWNLOADABLE) {
                RealmBackupUtils.deleteObject(realm, release);
            }
        }
    }

    /**
     * Parses the object and persists it with Realm.
     *
     * @param realm a thread Realm instance
     * @param parentIssue the issue parent of the preview
     * @param entry a map object containing issue parameters
     */
    final void syncPreviews(final Realm realm, final KCIssue parentIssue, final Map<String, Object> entry) {
        // Existing previews keyed by mid; unmatched ones are marked out of the catalog, never
        // deleted.
        RealmResults<KCIssue> results = realm.where(KCIssue.class).equalTo("previewParentIssue.objectId", parentIssue.getObjectId()).findAll();
        Map<String, KCIssue> map = new HashMap<>();
        for (KCIssue preview : results) {
            map.put(preview.getMid(), preview);
        }
        Map<String, Object> modelEntry = NestedMapAccessor.getMap(entry, "preview");
        // With no preview map, or an invalid mid, every stored preview of this issue is marked out
        // of the catalog.
        if (modelEntry != null) {
            // Create preview
            String mid = NestedMapAccessor.getNonEmptyString(modelEntry, "mid");
            if (mid == null) {
                LogExporter.logError(TAG, NestedMapAccessor.getValue(modelEntry, "mid") + " is not a valid mid");
            } else {
                KCIssue preview = map.get(mid);
                if (preview != null) {
                    map.remove(mid);
                } else {
                    preview = realm.where(KCIssue.class).equalTo("previewParentIssue.objectId", parentIssue.getObjectId()).equalTo("mid", mid).findFirst();
                    if (preview == null) {
                        preview = RealmBackupUtils.createWithObjectId(realm, KCIssue.class);
                        preview.setMid(mid);
                        preview.setPreviewParentIssue(parentIssue);
                    }
                }
                // Set fields
                preview.setInCatalog(true);
                // Must be set before syncReleases below, which drops package-451 and skips sizes
                // for previews.
                preview.setIsPreview(true);
                // Name and date fields are copied from the parent, so the parent must be filled
                // before this method runs.
                preview.setName(parentIssue.getName());
                preview.setDate(parentIssue.getDate());
                preview.setYear(parentIssue.getYear());
                preview.setMonth(parentIssue.getMonth());
                preview.setDay(parentIssue.getDay());
                preview.setNumber(parentIssue.getNumber());
                // Create the preview's releases from the parent entry
                syncReleases(realm, preview, entry);
                // Compute status of KCIssue
                KCIssue.computeStatus(preview);
            }
        }
        // Previews missing from the entry are marked as out of the catalog
        for (KCIssue preview : map.values()) {
            preview.setInCatalog(false);
        }
    }

    /**
     * Parses the object and persists it with Realm.
     *
     * @param realm a thread Realm instance
     * @param parentIssue the issue parent of the add-ins
     * @param entry a map object containing issue parameters
     */
    @SuppressWarnings("unchecked")
    final void syncAddIns(final Realm realm, final KCIssue parentIssue, final Map<String, Object> entry) {
        // Same matching as syncPreviews, but the entry may list several add-ins, each with its own
        // fields and releases.
        RealmResults<KCIssue> results = realm.where(KCIssue.class).equalTo("addInParentIssue.objectId", parentIssue.getObjectId()).findAll();
        Map<String, KCIssue> map = new HashMap<>();
        for (KCIssue add_in : results) {
            map.put(add_in.getMid(), add_in);
        }
        List<Map<String, Object>> modelEntries = NestedMapAccessor.getListOfMaps(entry, "add_ins");
        if (modelEntries != null) {
            for (Map<String, Object> add_InEntry : modelEntries) {
                // Read the add-in mid
                String mid = NestedMapAccessor.getNonEmptyString(add_InEntry, "mid");
                if (mid == null) {
                    LogExporter.logError(TAG, NestedMapAccessor.getValue(add_InEntry, "mid") + " is not a valid mid");
                    continue;
                }
                // Create issue
                KCIssue add_in = NestedMapAccessor.getObject(map, mid, KCIssue.class);
                if (add_in != null) {
                    map.remove(mid);
                } else {
                    add_in = realm.where(KCIssue.class).equalTo("addInParentIssue.objectId", parentIssue.getObjectId()).equalTo("mid", mid).findFirst();
                    if (add_in == null) {
                        add_in = RealmBackupUtils.createWithObjectId(realm, KCIssue.class);
                        add_in.setMid(mid);
                        add_in.setAddInParentIssue(parentIssue);
                    }
                }
                // Fill normal fields
                add_in.setInCatalog(true);
                add_in.setIsAddIn(true);
                // Set the number
                add_in.setNumber(NestedMapAccessor.getInt(add_InEntry, "number"));
                // Set the name
                add_in.setName(NestedMapAccessor.getNonEmptyString(add_InEntry, "name"));
                // Set the date
                Date date = DateUtils.parse(NestedMapAccessor.getNonEmptyString(add_InEntry, "date"));
                add_in.setDate(date);
                // Set date parts
                Number year = NestedMapAccessor.getNumber(add_InEntry, "year");
                Number month = NestedMapAccessor.getNumber(add_InEntry, "month");
                Number day = NestedMapAccessor.getNumber(add_InEntry, "day");
                // Explicit date parts win only when all three are present; otherwise they come
                // from the parsed date, or are cleared when that is missing too.
                if (year != null && month != null && day != null) {
                    add_in.setYear(year.intValue());
                    add_in.setMonth(month.intValue());
                    add_in.setDay(day.intValue());
                } else if (date != null){
                    int[] dateInts = DateUtils.toDateParts(date);
                    add_in.setYear(dateInts[0]);
                    add_in.setMonth(dateInts[1]);
                    add_in.setDay(dateInts[2]);
                } else {
                    add_in.setYear(null);
                    add_in.setMonth(null);
                    add_in.setDay(null);
                }
                // Create the releases
                syncReleases(realm, add_in, add_InEntry);
                // Compute status of KCIssue
                KCIssue.computeStatus(add_in);
            }
        }
        // Add-ins missing from the entry collection are marked as out of the catalog
        for (KCIssue add_in : map.values()) {
            add_in.setInCatalog(false);
        }
    }

    /**
     * Fetches prices for the collected product identifiers. No callback is set on the task.
     */
    final void allocateId() {
        // Fetch prices
        FetchProductPricesTask task = new FetchProductPricesTask();
        // A copy, so the enqueued task keeps its own set when the next model update replaces the
        // field.
        task.setProductIdentifiers(new HashSet<>(productIdentifiers));
        KioskCore.getInstance().runSoonOnMain(task);
    }

    @Override
    protected void execute() {
        List<Listener> listeners = KioskCore.getListeners();
        if (listeners.size() > 0) {
            // Listeners are notified on the main thread; nothing is posted when none are
            // registered.
            KioskCore.getInstance().getMainWorker().getHandler().post(new IssueStartNotifier(this, listeners, this));
        }
        // The task result is set later, by the API callback, the model updater or the rights
        // compiler callback.
        KioskCore.getInstance().runOnBackgroundRealm(new RemoteIssueFetcher(this));
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setVersionObjectId(String versionObjectId) {
        this.versionObjectId = versionObjectId;
    }

    @Override
    protected void onFinished() {
        // A failure posts IssueSyncFailedNotifier and a success IssueSyncSucceededNotifier; both reach only
        // IssueSyncListener instances.
        if (getFailure() != null) {
            List<Listener> listeners = KioskCore.getListeners();
            if (listeners.size() > 0) {
                KioskCore.getInstance().getMainWorker().getHandler().post(new IssueSyncFailedNotifier(this, listeners, this));
            }
        } else {
            List<Listener> listeners = KioskCore.getListeners();
            if (listeners.size() > 0) {
                KioskCore.getInstance().getMainWorker().getHandler().post(new IssueSyncSucceededNotifier(this, listeners, this));
            }
        }
    }

}

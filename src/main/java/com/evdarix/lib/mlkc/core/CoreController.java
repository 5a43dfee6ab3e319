/*
 * Opens the app's Realm database twice, once for the main worker and once for the background
 * worker, owns three worker threads, and turns a set of required flags into queued refresh
 * operations. initialize must run once before most other calls, since it creates the listener
 * list, opens the realms and resets records left in transient states. Tasks reach the main worker
 * directly through runSoonOnMain, or after a delay through runDelayed, which passes through the
 * background worker first. Callers raise flags with the mark and set methods, then refresh or
 * buildRefresh folds them into a layered RightsRefreshOperation. Billing is wired up separately
 * through setBillingBackend and attachActivity, and onActivityResult routes results to it.
 */
package com.evdarix.lib.mlkc.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.mlkc.model.KCMember;
import com.evdarix.lib.mlkc.model.KCSetting;
import com.evdarix.lib.mlkc.model.module.KCRealmModule;
import com.evdarix.lib.mlkc.sync.GoogleAccountIdFetcher;
import com.evdarix.lib.mlkc.sync.LegacyMigrationOperation;
import com.evdarix.lib.mlkc.sync.RightsRefreshOperation;
import com.evdarix.lib.mlkc.task.Task;
import com.evdarix.lib.mlkc.utilities.backup.BackupManager;
import com.evdarix.lib.mlkc.utilities.backup.LogExporter;
import com.evdarix.lib.mlkc.utilities.backup.LooperHandler;
import com.evdarix.lib.mlkc.utilities.billing.BillingManager;
import com.evdarix.lib.mlkc.utilities.billing.backend.BillingBackend;
import com.evdarix.lib.mlkc.utilities.billing.manager.BillingBroadcastReceiver;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.exceptions.RealmMigrationNeededException;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CoreController {

    private static final String TAG = CoreController.class.getSimpleName();

    /**
     * Asked on every getActivity call; the activity stored by attachActivity is kept apart and
     * never returned.
     */
    private final ActivityProvider activityProvider;

    /**
     * Only the main worker gets true as its second argument; getRealm maps the main and background
     * workers to their own realms and gives the long-running worker none.
     */
    private final LooperHandler mainWorker;
    private final LooperHandler backgroundWorker;
    private final LooperHandler longRunningWorker;

    /**
     * Package-private so BackgroundRealmInit opens the background realm with this same
     * configuration.
     */
    final RealmConfiguration realmConfiguration;
    Realm mainRealm;
    /**
     * Null until BackgroundRealmInit has run on the background worker.
     */
    Realm backgroundRealm;

    /**
     * Null until initialize builds it, so addListener, removeListener and getListeners need
     * initialize first.
     */
    private List<Listener> listeners;

    /**
     * Bottom layer of the current refresh; while set, buildRefresh merges new flags into its
     * parent instead of queueing another operation. Only setActiveRefresh changes it from outside.
     */
    private RightsRefreshOperation activeRefresh;

    /**
     * Null until setBillingBackend, and null again after detachActivity.
     */
    private BillingManager activityHandler;
    private Activity activity;

    /**
     * Pending-work flags: the mark methods raise them, only the setters can lower them, and
     * hasPendingChanges and buildRefresh read them.
     */
    public boolean syncRequired;
    public boolean settingsRequired;
    public boolean accountRequired;
    public boolean deviceIdRequired;
    public boolean purchaseRequired;
    public boolean issueRequired;
    public boolean releaseRequired;
    public boolean statusRequired;

    private final Context context;
    private final Settings taskQueue;

    public CoreController(Context context, ActivityProvider activityProvider) {
        // The application context is kept, so the controller holds no Activity.
        this.context = context.getApplicationContext();
        this.activityProvider = activityProvider;

        // All data lives in one file named mlkc.realm, with the schema limited to the classes of
        // KCRealmModule.
        this.realmConfiguration = new RealmConfiguration.Builder(this.context).name("mlkc.realm").modules(new KCRealmModule()).build();

        mainWorker = new LooperHandler("KCMain", true);
        backgroundWorker = new LooperHandler("KCBackground", false);
        longRunningWorker = new LooperHandler("KCLongRunningTaskBackground", false);
        taskQueue = new Settings();
    }

    public void initialize() {
        LogExporter.logDebug(TAG, "Initialize MLKioskCore...");
        BackupManager backupManager = new BackupManager();

        boolean isNewDB = false;

        try {
            mainRealm = Realm.getInstance(realmConfiguration);
        } catch (RealmMigrationNeededException migrationException) {
            // A schema mismatch deletes the whole database file and opens an empty one; isNewDB
            // then makes the later steps restore the backup and refresh everything.
            LogExporter.logWarning(TAG, "Failed to migrate Realm db: " + migrationException.getMessage());
            final String errorTitle = "Delete db and create a new one.";
            LogExporter.logWarning(TAG, errorTitle);
            Realm.deleteRealm(realmConfiguration);
            mainRealm = Realm.getInstance(realmConfiguration);
            isNewDB = true;
        }

        // Prepare the background realm.
        backgroundWorker.getHandler().post(new BackgroundRealmInit(this));

        // Single add, remove and get calls lock the list; iterating over it still needs the caller
        // to hold the list's lock.
        listeners = Collections.synchronizedList(new ArrayList<Listener>());

        // Installs a process-wide cookie store for java.net connections; clearSession empties it
        // while it is still a CookieManager.
        CookieHandler cookieHandler = new CookieManager();
        CookieHandler.setDefault(cookieHandler);

        if (isNewDB) {
            // restore the backup
            backupManager.restoreBackup();
            // DeferredInit runs later on the main worker and raises every flag, so the fresh
            // database gets filled by a full refresh.
            getMainWorker().getHandler().post(new DeferredInit(this));
        }

        getTaskQueue().getDeviceId();

        // One transaction covers all the resets below, up to commitTransaction.
        mainRealm.beginTransaction();

        // Reset issues and releases left in a transient state.
        List<KCIssue> purchasingIssues =
                new ArrayList<>(mainRealm.where(KCIssue.class).equalTo("rawStatus", KCIssue.Status.PURCHASING.toInt()).findAll());
        // Each query result was copied into an ArrayList first, because changing rawStatus could
        // take an entry out of a live result filtered on that status while the loop runs.
        // Purchases cut off midway become purchasable again.
        for (KCIssue issue : purchasingIssues) {
            KCIssue.setStatus(issue, KCIssue.Status.PURCHASABLE);
        }

        // Downloading, installing, queued and downloaded releases all become PAUSED, so no release
        // stays in one of these four states across a restart.
        List<KCIssueRelease> downloadingReleases =
                new ArrayList<>(mainRealm.where(KCIssueRelease.class).equalTo("rawStatus", KCIssueRelease.Status.DOWNLOADING.toInt())
                        .findAll());
        for (KCIssueRelease release : downloadingReleases) {
            KCIssueRelease.setStatus(release, KCIssueRelease.Status.PAUSED);
        }

        List<KCIssueRelease> installingReleases =
                new ArrayList<>(mainRealm.where(KCIssueRelease.class).equalTo("rawStatus", KCIssueRelease.Status.INSTALLING.toInt()).findAll());
        for (KCIssueRelease release : installingReleases) {
            KCIssueRelease.setStatus(release, KCIssueRelease.Status.PAUSED);
        }

        List<KCIssueRelease> queuedReleases =
                new ArrayList<>(mainRealm.where(KCIssueRelease.class).equalTo("rawStatus", KCIssueRelease.Status.QUEUED.toInt()).findAll());
        for (KCIssueRelease release : queuedReleases) {
            KCIssueRelease.setStatus(release, KCIssueRelease.Status.PAUSED);
        }

        List<KCIssueRelease> downloadedReleases =
                new ArrayList<>(mainRealm.where(KCIssueRelease.class).equalTo("rawStatus", KCIssueRelease.Status.DOWNLOADED.toInt())
                        .findAll());
        for (KCIssueRelease release : downloadedReleases) {
            KCIssueRelease.setStatus(release, KCIssueRelease.Status.PAUSED);
        }

        mainRealm.commitTransaction();

        KCSetting.saveSettings();

        // Notify the models when the main realm data changes.
        mainRealm.addChangeListener(new MainRealmChangeListener(this));

        backupManager.startListening();

        // Starts LegacyMigrationOperation on the main worker at least one second later, by way of
        // the background worker.
        runDelayed(new LegacyMigrationOperation(), 1000);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 101 belongs to the Google account picker; any other code reaches billing
        // only when a manager exists and its backend is a BillingBroadcastReceiver, otherwise the
        // result is dropped.
        if (requestCode == 101)
            GoogleAccountIdFetcher.deliverResult(requestCode, resultCode, data);
        else if (getActivityHandler() != null) {
            // This local shadows the field of the same name and holds the backend, not the
            // manager.
            BillingBackend activityHandler = getActivityHandler().getBackend();
            if (activityHandler instanceof BillingBroadcastReceiver)
                ((BillingBroadcastReceiver) activityHandler).handleActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void attachActivity(final Activity activity) {
        this.activity = activity;
        // Only a backend already set through setBillingBackend receives the activity, and
        // setBillingBackend does not pass it on later, so call that first.
        if (getActivityHandler() != null)
            getActivityHandler().getBackend().setActivity(this.activity);
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    /**
     * The callback runs on the main worker and gets mainRealm as it is at run time.
     */
    public void runOnMainRealm(RealmTask callback) {
        mainWorker.getHandler().post(new MainRealmTask(this, callback));
    }

    /**
     * Posts through the KioskCore singleton rather than this instance, so KioskCore.initialize
     * must have stored it; FlushTask starts the task after at least 1 ms.
     */
    public void runSoonOnMain(Task task) {
        KioskCore.getInstance().getMainWorker().getHandler().postDelayed(new FlushTask(this, task), 1);
    }

    public void runDelayed(Task task, long delayMillis) {
        // Two hops: DelayedTask waits on the background worker, with delays of 0 or below raised
        // to 1 ms, then hands the task to runSoonOnMain, so start still runs on the main worker.
        // Example: a delay of 1000 starts the task no sooner than about 1001 ms later.
        KioskCore.getInstance().getBackgroundWorker().getHandler().postDelayed(new DelayedTask(this, task), Math.max(1, delayMillis));
    }

    public void setActiveRefresh(RightsRefreshOperation activeRefresh) {
        this.activeRefresh = activeRefresh;
    }

    public void setBillingBackend(BillingBackend billingBackend) {
        // Each call builds a new manager around the given backend; the attached activity reaches
        // that backend only through a later attachActivity.
        this.activityHandler = new BillingManager(billingBackend);
    }

    public void setDeviceIdRequired(boolean deviceIdRequired) {
        this.deviceIdRequired = deviceIdRequired;
    }

    public Settings getTaskQueue() {
        return taskQueue;
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void runOnBackgroundRealm(RealmTask callback) {
        // After initialize, this post follows BackgroundRealmInit on the same handler, so the
        // callback sees the opened realm.
        backgroundWorker.getHandler().post(new BackgroundRealmTask(this, callback));
    }

    public void setReleaseRequired(boolean releaseRequired) {
        this.releaseRequired = releaseRequired;
    }

    public Activity getActivity() {
        return activityProvider.getActivity();
    }

    public void setIssueRequired(boolean issueRequired) {
        this.issueRequired = issueRequired;
    }

    public Context getContext() {
        return context;
    }

    public void setPurchaseRequired(boolean purchaseRequired) {
        this.purchaseRequired = purchaseRequired;
    }

    public LooperHandler getMainWorker() {
        return mainWorker;
    }

    public void setAccountRequired(boolean accountRequired) {
        this.accountRequired = accountRequired;
    }

    public LooperHandler getBackgroundWorker() {
        return backgroundWorker;
    }

    public void setSettingsRequired(boolean settingsRequired) {
        this.settingsRequired = settingsRequired;
    }

    public LooperHandler getLongRunningWorker() {
        return longRunningWorker;
    }

    public void setSyncRequired(boolean syncRequired) {
        this.syncRequired = syncRequired;
    }

    public Realm getRealm() {
        // The long-running worker and any other thread get an exception, not a realm.
        if (mainWorker.isCurrentThread())
            return mainRealm;
        if (backgroundWorker.isCurrentThread())
            return backgroundRealm;

        throw new RuntimeException("There is no realm object available for this thread.");
    }

    public void setStatusRequired(boolean statusRequired) {
        this.statusRequired = statusRequired;
    }

    public void assertBackgroundThread() {
        if (!getBackgroundWorker().isCurrentThread()) {
            throw new IllegalStateException("Current worker is not allowed here. Expected background worker.");
        }
    }

    public List<Listener> getListeners() {
        // Returns the live synchronized list, not a copy.
        return listeners;
    }

    /**
     * Raises all eight flags; markAccountAndDeviceIdRequired covers two of them.
     */
    public void markAllRequired() {
        markSyncRequired();
        markSettingsRequired();
        markReleaseRequired();
        markIssueRequired();
        markAccountAndDeviceIdRequired();
        markPurchaseRequired();
        markStatusRequired();
    }

    public void markSyncRequired() {
        syncRequired = true;
    }

    public void markSettingsRequired() {
        settingsRequired = true;
    }

    public void markAccountAndDeviceIdRequired() {
        accountRequired = true;
        deviceIdRequired = true;
    }

    public void markPurchaseRequired() {
        purchaseRequired = true;
    }

    public void markIssueRequired() {
        issueRequired = true;
    }

    public void markReleaseRequired() {
        releaseRequired = true;
    }

    public void markStatusRequired() {
        statusRequired = true;
    }

    /**
     * Returns null when nothing is pending. The first layer is stored in activeRefresh and queued;
     * while it stays set, later calls merge into its single next layer without queueing. Example:
     * sync marked, first call queues layer A; issue marked, next call creates B under A with sync
     * and issue set. Flags are only ORed in, never cleared here.
     */
    public RightsRefreshOperation buildRefresh() {
        RightsRefreshOperation result = null;
        if (hasPendingChanges()) {
            boolean isTopmostLevel = false;
            if (activeRefresh == null) {
                isTopmostLevel = true;
                result = activeRefresh = new RightsRefreshOperation();
            } else {
                // get or create the next layer
                result = activeRefresh.getParent();
                if (result == null) {
                    result = new RightsRefreshOperation();
                    activeRefresh.setParent(result);
                }
            }

            // Flags map as sync to rights, settings to terms, purchase to members, issue to
            // settings, release to cache and status to all; a flag already set on a reused layer
            // stays set.
            result.setRefreshRights(result.isRefreshRights() || syncRequired);
            result.setRefreshTerms(result.isRefreshTerms() || settingsRequired);
            // In raw-rights mode accountRequired feeds refreshIssues and deviceIdRequired is
            // ignored; otherwise deviceIdRequired feeds refreshProducts and accountRequired is
            // ignored.
            if (KioskCore.getTaskQueue().isRawRights())
                result.setRefreshIssues(result.isRefreshIssues() || accountRequired);
            else
                result.setRefreshProducts(result.isRefreshProducts() || deviceIdRequired);
            result.setRefreshMembers(result.isRefreshMembers() || purchaseRequired);
            result.setRefreshSettings(result.isRefreshSettings() || issueRequired);
            result.setRefreshCache(result.isRefreshCache() || releaseRequired);
            result.setRefreshAll(result.isRefreshAll() || statusRequired);

            // only the topmost layer is queued, nested layers run as part of it
            if (isTopmostLevel)
                runSoonOnMain(result);
        }

        return result;
    }

    public boolean hasPendingChanges() {
        // statusRequired is not checked: with only that flag set this returns false, and
        // buildRefresh returns null without queueing anything.
        boolean rawRightsDirty = KioskCore.getTaskQueue().isRawRights() ? accountRequired : deviceIdRequired;
        return settingsRequired || syncRequired || issueRequired || rawRightsDirty || purchaseRequired || releaseRequired;
    }

    /**
     * Starts a refresh of what is marked required; nothing starts when nothing is marked.
     */
    public void refresh() {
        buildRefresh();
    }

    /**
     * Restores a previous purchase state: the device id is asked again from a Google account,
     * then everything is marked required and refreshed.
     */
    public void restore() {
        requestDeviceIdFromAccount();
        markAllRequired();
        refresh();
    }

    /**
     * The core's login is the Google account picker that gives the device id.
     */
    public void presentLogin() {
        requestDeviceIdFromAccount();
    }

    /**
     * Ends the server session of a member who signed out: the HTTP cookies are dropped, and the
     * rights and consumables (credits) fetched under that session are marked required.
     */
    public void clearSession() {
        // Cookies are cleared only while the default handler is a CookieManager, as initialize
        // installs; a handler of another type is left alone.
        CookieHandler cookieHandler = CookieHandler.getDefault();
        if (cookieHandler instanceof CookieManager)
            ((CookieManager) cookieHandler).getCookieStore().removeAll();
        markAccountAndDeviceIdRequired();
        markIssueRequired();
    }

    /**
     * Forgets the stored password of every member who is no longer authenticated. Runs inside the
     * caller's transaction on the current worker's realm.
     */
    public void clearCredentials() {
        // Only members whose isAuthenticated is false are touched; getRealm throws unless this
        // runs on the main or background worker.
        for (KCMember member : getRealm().where(KCMember.class).equalTo("isAuthenticated", false).findAll()) {
            KCMember.setPassword(member, null);
        }
    }

    public void requestDeviceIdFromAccount() {
        LogExporter.logError(TAG, "UPDATE DEVICE ID FROM GOOGLE ACCOUNT");
        Task task = new GoogleAccountIdFetcher();
        // Goes through the singleton like runSoonOnMain, so the fetcher starts on the main worker.
        KioskCore.getInstance().runSoonOnMain(task);
    }

    public void requestGoogleAccountOnce() {
        // Any stored value other than "true", or none at all, counts as not yet asked; the setting
        // is written before the request is posted, so later calls skip it.
        if (!"true".equals(KCSetting.getSetting("has_requested_google_account"))) {
            KCSetting.setSetting("has_requested_google_account", "true");
            requestDeviceIdFromAccount();
        }
    }

    public void detachActivity() {
        activity = null;
        // Disposes the backend before dropping the manager; isActivityReady stays false afterwards
        // until setBillingBackend runs again.
        if (activityHandler != null) {
            activityHandler.getBackend().dispose();
            activityHandler = null;
        }
    }

    public boolean isActivityReady() {
        // Needs both a manager and the manager's own initialized state.
        return activityHandler != null && activityHandler.isInitialized();
    }

    public BillingManager getActivityHandler() {
        return activityHandler;
    }
}

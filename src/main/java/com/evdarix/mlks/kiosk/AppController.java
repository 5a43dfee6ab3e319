/*
 * Central singleton that configures the kiosk core from the theme settings, relays the core's task
 * callbacks to app listeners and the UI, and offers dialog, toast and device-state helpers. init
 * must run first, because it sets the settings, the context and the listener list. attach then
 * binds a KioskActivity, runs the one-time initLibrary setup and registers this object as the
 * core's listener. Core callbacks mostly fire Event notifications carrying the affected issue,
 * term or release, and rights and issue sync completions start auto-download once initialized is
 * set. detach unbinds the activity, so dialogs are skipped until the next attach.
 */
package com.evdarix.mlks.kiosk;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.sync.CatalogTask;
import com.evdarix.lib.mlkc.sync.ConsumableSyncListener;
import com.evdarix.lib.mlkc.sync.ConsumableUseListener;
import com.evdarix.lib.mlkc.sync.ConsumableUseTask;
import com.evdarix.lib.mlkc.sync.ConsumablesSyncTask;
import com.evdarix.lib.mlkc.sync.DownloadListener;
import com.evdarix.lib.mlkc.sync.MemberAuthenticateTask;
import com.evdarix.lib.mlkc.sync.GoogleAccountIdFetcher;
import com.evdarix.lib.mlkc.sync.GoogleAccountListener;
import com.evdarix.lib.mlkc.sync.GoogleAccountResult;
import com.evdarix.lib.mlkc.sync.IssueReleaseDownloadTask;
import com.evdarix.lib.mlkc.sync.IssueSyncListener;
import com.evdarix.lib.mlkc.sync.RightsSyncTask;
import com.evdarix.lib.mlkc.sync.FetchRemoteIssuesTask;
import com.evdarix.lib.mlkc.sync.PrepareIssueReleaseListener;
import com.evdarix.lib.mlkc.sync.PrepareIssueReleaseOperation;
import com.evdarix.lib.mlkc.sync.PurchaseEventListener;
import com.evdarix.lib.mlkc.sync.PurchaseTask;
import com.evdarix.lib.mlkc.sync.RightsCompiler;
import com.evdarix.lib.mlkc.sync.RightsListener;
import com.evdarix.lib.mlkc.sync.RightsCompileListener;
import com.evdarix.lib.mlkc.sync.SessionListener;
import com.evdarix.lib.mlkc.sync.SyncListener;
import com.evdarix.lib.mlkc.model.KCConsumable;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.mlkc.model.KCMember;
import com.evdarix.lib.mlkc.model.KCSale;
import com.evdarix.lib.mlkc.model.KCTerm;
import com.evdarix.lib.mlkc.model.KCTitle;
import com.evdarix.lib.mlkc.model.KCVersion;
import com.evdarix.lib.mlkc.utilities.backup.ParamBuilder;
import com.evdarix.lib.pdfreader.PdfReader;
import com.evdarix.mlks.R;
import com.evdarix.mlks.event.Event;
import com.evdarix.mlks.event.EventListener;
import com.evdarix.mlks.util.DateFormatter;
import com.evdarix.mlks.util.Strings;
import com.evdarix.mlks.catalog.query.BooleanSettings;
import com.evdarix.mlks.catalog.query.CatalogLookup;
import com.evdarix.mlks.catalog.query.IssueQueries;
import com.evdarix.mlks.ui.BaseTheme;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public final class AppController implements DownloadListener, SyncListener, RightsListener, ConsumableSyncListener,
	IssueSyncListener, PrepareIssueReleaseListener, PurchaseEventListener, GoogleAccountListener, ConsumableUseListener, SessionListener, RightsCompileListener {
	/**
	 * Package-visible so ShareCallback can pass the same tag.
	 */
	static final String TAG = AppController.class.getSimpleName();
	/**
	 * Created lazily by getInstance, but only init fills it, so calling getInstance alone leaves
	 * settings, context and listeners null.
	 */
	private static AppController instance;
	/**
	 * Package-visible because ShareCallback reads it directly in isLocked.
	 */
	BaseTheme settings;
	/**
	 * Set by attach and cleared by detach; dialogs need it and are silently skipped while it is
	 * null.
	 */
	private KioskActivity hostActivity;
	/**
	 * Starts as the context given to init; attach replaces it with the activity's application
	 * context, and setContext can replace it again.
	 */
	private Context context;
	private final IssueActions issueActions = new IssueActions();
    /**
     * Set once by initLibrary; it gates auto-download in the sync callbacks and is also read by
     * ShareCallback.
     */
    boolean initialized=false;

	/**
	 * Created by init, so addListener and notifyListeners work only after init has run.
	 */
	private List<EventListener> listeners;

	private AppController() {
	}

	public static AppController getInstance() {
		if (instance==null)
			instance = new AppController();
		return instance;
	}

	/**
	 * Must be called before attach; it also initializes KioskCore with a provider that returns
	 * this controller's current activity.
	 */
	public static void init(BaseTheme settings, Context context) {
		getInstance().settings = settings;
		getInstance().listeners = new ArrayList<>();
		getInstance().context = context;
		KioskCore.initialize(context, new CurrentActivityProvider());
	}

	public static IssueActions getIssueActions() {
		return getInstance().issueActions;
	}

	public static BaseTheme getSettings() {
		return getInstance().settings;
	}

	/**
	 * The core library is refreshed only when the theme enables the left drawer; otherwise
	 * initLibrary configures the queue without refreshing.
	 */
	private void syncLibrary() {

		if (settings.isLeftDrawerEnabled())
			KioskCore.getInstance().refresh();
	}

	/**
	 * Queues a download of the latest issue of every auto-download title; downloadIssue then
	 * applies its own Wi-Fi, ownership and status checks.
	 */
	private void autoDownloadIfNeeded() {
		List<KCTitle> autoDownloadTitleList = CatalogLookup.getAutoDownloadTitles();
        BaseTheme settings = AppController.getSettings();

        for (KCTitle title : autoDownloadTitleList) {
			if(settings.isStandalone()){
                KCVersion catalogVersion = CatalogLookup.findVersion(title);
                // A title with no version in the catalog has nothing to download yet.
                if (catalogVersion == null) continue;
                // In standalone mode a title is skipped once its catalog was last fetched more
                // than twice the sync interval ago: with a 900000 ms interval the limit is 1800000
                // ms, so a catalog fetched 31 minutes ago (1860000 ms) is skipped.
                long diff = new Date().getTime() - KCVersion.getLastFetchDate(catalogVersion).getTime();
				if(diff>2L * (settings.getSyncIntervalMillis())){
					//catalog expiré
                    Strings.compareOne(TAG, "autoDownloadIfNeeded : " + catalogVersion.getName() + "(" + catalogVersion.getMid() + "). Catalog is expired : " + (diff / 1000) + "s");
					continue;
				}
			}
            // null when the title has no published issue yet; nothing is downloaded then.
            KCIssue latestIssue = IssueQueries.findLatestIssueForTitle(title);
            if (latestIssue != null) AppController.getIssueActions().downloadIssue(latestIssue);
		}
	}

	/**
	 * Resolves both string resource ids against the current context before showing the dialog.
	 */
	public void showAlert(int title, int message) {
		showDialog(context.getString(title), context.getString(message));
	}

	public void showAlertWithListener(int title, int message, DialogInterface.OnClickListener listener) {
		showDialogWithListeners(context.getString(title), context.getString(message), listener, null);
	}

	public void setContext(Context ctxt) {
		context = ctxt;
	}

	@Override
	public void onBegin(MemberAuthenticateTask downloadTask) {

	}

	@Override
	public void onSyncStarted(CatalogTask catalogTask) {

	}

	@Override
	public void onRightsStarted(RightsSyncTask rightsTask) {

	}

	@Override
	public void onConsumablesStarted(ConsumablesSyncTask consumablesSyncTask) {

	}

	@Override
	public void onIssueSyncStarted(FetchRemoteIssuesTask fetchIssuesTask) {
        Strings.compareThree(TAG, "start: KCFetchRemoteIssuesForVersionOperation");
	}

	@Override
	public void onPrepareStarted(PrepareIssueReleaseOperation prepareIssueReleaseOperation, KCIssue kcIssue, KCIssueRelease kcIssueRelease) {

	}

	@Override
	public void onPurchaseStarted(PurchaseTask purchaseOperation) {
		// The issue id takes precedence over the term id, and with neither no event is sent.
		// findFirst yields null when the object is not in the realm, so listeners may receive a
		// null issue or term.
		if (purchaseOperation.getIssueId() != null) {
			KCIssue issue = KioskCore.getInstance().getRealm().where(KCIssue.class).equalTo("objectId",
				purchaseOperation.getIssueId()).findFirst();
			notifyListeners(Event.CORE_START_PURCHASE_ISSUE, ParamBuilder.of("issue", issue));
		} else if (purchaseOperation.getTermId() != null) {
			KCTerm term = KioskCore.getInstance().getRealm().where(KCTerm.class).equalTo("objectId",
				purchaseOperation.getTermId()).findFirst();
			notifyListeners(Event.CORE_START_PURCHASE_TERM, ParamBuilder.of("term", term));
		}
	}

	@Override
	public void onAccountRequired(GoogleAccountIdFetcher gaif) {

	}

	@Override
	public void onUseRequested(ConsumableUseTask consumableUseTask, KCConsumable kcConsumable, KCIssue kcIssue) {
        Strings.compareThree(TAG, "start: KCUseConsumableOperation");
	}

	@Override
	public void onRightsCompileStarted(RightsCompiler rightsCompilerTask) {

	}

	@Override
	public void onDownloadStarted(IssueReleaseDownloadTask issueReleaseDownloadTask, KCIssue kcIssue, KCIssueRelease kcIssueRelease) {
 		notifyListeners(Event.CORE_START_DOWNLOAD, ParamBuilder.of("release", kcIssueRelease));
        Strings.compareThree(TAG, "start: KCDowloadIssueReleaseOperation");

		// Only a non-add-in issue cascades, and only when the AUTO_DOWNLOAD_ADDINS_TITLE setting
		// is on (it defaults to off); each add-in's latest issue then goes through downloadIssue's
		// own checks.
		if(kcIssue.getIsAddIn() == false && BooleanSettings.getBooleanSetting("AUTO_DOWNLOAD_ADDINS_TITLE", false)) {
			// auto download add-ins
			for(KCIssue issue : KCIssue.getAddIns(kcIssue)) {
				AppController.getIssueActions().downloadIssue(IssueQueries.findLatestIssue(issue));
			}
		}
	}

	@Override
	public void onDownloadProgress(IssueReleaseDownloadTask issueReleaseDownloadTask, KCIssue kcIssue, KCIssueRelease kcIssueRelease, long downloaded, long total) {

	}

	public void addListener(EventListener video) {
		listeners.add(video);
	}

	/**
	 * Delivers the event synchronously, in registration order, on the caller's thread.
	 */
	public void notifyListeners(Event event, Map<String, Object> params) {
		if (listeners.size()>0) {
			for (EventListener listener : listeners) {
				listener.onEvent(event, params);
			}
		}
	}

	/**
	 * Order matters: the activity and context are stored before initLibrary so its settings and
	 * refresh can use them, and the core receives the activity last.
	 */
	public void attach(KioskActivity activity) {
		hostActivity = activity;
		context = activity.getApplicationContext();
		initLibrary();
		KioskCore.getInstance().attachActivity(activity);
	}

	public void showDialog(final String title, final String message) {
		showDialogWithListeners(title, message, new DismissListener(this), null);
	}

	/**
	 * Either listener may be null. The positive button is recolored after show() because the
	 * dialog creates its buttons only once it is shown.
	 */
	public void showDialogWithListeners(final String title, final String message, final DialogInterface.OnClickListener okListener, final DialogInterface.OnClickListener cancelListener) {
		if (hostActivity != null)
			new AlertDialog.Builder(hostActivity)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(android.R.string.yes, okListener)
				.setNegativeButton(android.R.string.no, cancelListener)
				.show().getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getSettings().getMutedTextColor());
	}

	@Override
	public void onEnd(MemberAuthenticateTask downloadTask) {

	}

	@Override
	public void onSyncFailed(CatalogTask catalogTask) {

	}

	@Override
	public void onRightsFailed(RightsSyncTask rightsTask) {

	}

	@Override
	public void onConsumablesFetched(ConsumablesSyncTask consumablesSyncTask) {

	}

	@Override
	public void onIssueSyncFailed(FetchRemoteIssuesTask fetchIssuesTask) {
        Strings.compareThree(TAG, "fail: KCFetchRemoteIssuesForVersionOperation");
	}

	@Override
	public void onPrepareFailed(PrepareIssueReleaseOperation prepareIssueReleaseOperation, KCIssue kcIssue, KCIssueRelease kcIssueRelease) {

	}

	@Override
	public void onPurchaseFailed(PurchaseTask purchaseOperation) {
		// Uses the same issue-over-term precedence as onPurchaseStarted, but sends the failure
		// events.
		if (purchaseOperation.getIssueId() != null) {
			KCIssue issue = KioskCore.getInstance().getRealm().where(KCIssue.class).equalTo("objectId",
				purchaseOperation.getIssueId()).findFirst();
			notifyListeners(Event.CORE_FAIL_PURCHASE_ISSUE,
				ParamBuilder.of("issue", issue));
		} else if (purchaseOperation.getTermId() != null) {
			KCTerm term = KioskCore.getInstance().getRealm().where(KCTerm.class).equalTo("objectId",
				purchaseOperation.getTermId()).findFirst();
			notifyListeners(Event.CORE_FAIL_PURCHASE_TERM,
				ParamBuilder.of("term", term));
		}
	}

	@Override
	public void onAccountCancelled(GoogleAccountIdFetcher gaif) {
		// The dialog is titled with the module name from the settings.
		showDialog(getSettings().getModuleName(), context.getString(R.string.ks_purchases_device_google_account_not_synchronized));
	}

	@Override
	public void onUseRejected(ConsumableUseTask consumableUseTask, KCConsumable kcConsumable, KCIssue kcIssue) {
        Strings.compareThree(TAG, "fail: KCUseConsumableOperation");
	}

	@Override
	public void onRightsCompileFailed(RightsCompiler rightsCompilerTask) {

	}

	@Override
	public void onDownloadFailed(IssueReleaseDownloadTask issueReleaseDownloadTask, KCIssue kcIssue, KCIssueRelease kcIssueRelease) {
        notifyListeners(Event.CORE_FAIL_DOWNLOAD, ParamBuilder.of("release", kcIssueRelease));

        // The failure event is sent first in every case. Two specific failure codes then add a
        // long toast, each with its own message; any other code, or a missing failure, adds
        // nothing.
        if(issueReleaseDownloadTask.getFailure() != null) {
            switch (issueReleaseDownloadTask.getFailure().code) {
                case -42303:
                    Toast.makeText(context, context.getString(R.string.ks_core_popup_max_download_for_issue_text), Toast.LENGTH_LONG).show();
                    break;
                case 42:
                    Toast.makeText(context, context.getString(R.string.ks_core_toast_no_free_space), Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
	}

	@Override
	public void onFinished(MemberAuthenticateTask downloadTask) {

	}

	@Override
	public void onSyncSucceeded(CatalogTask catalogTask) {

	}

	@Override
	public void onRightsFetched(RightsSyncTask rightsTask) {
        // Skipped before initLibrary has run and when raw rights are enabled; onRightsCompiled and
        // onIssueSyncSucceeded start auto-download without the raw-rights check.
        if(initialized && !settings.isRawRights()) autoDownloadIfNeeded();
	}

	@Override
	public void onConsumablesFailed(ConsumablesSyncTask consumablesSyncTask) {

	}

	@Override
	public void onIssueSyncSucceeded(FetchRemoteIssuesTask fetchIssuesTask) {
        Strings.compareThree(TAG, "finish: KCFetchRemoteIssuesForVersionOperation");
        // Runs only after initLibrary, so a sync that finishes before attach queues nothing.
        if(initialized)
		    autoDownloadIfNeeded();
	}

	@Override
	public void onPrepareSucceeded(PrepareIssueReleaseOperation prepareIssueReleaseOperation, KCIssue kcIssue, KCIssueRelease kcIssueRelease) {
		// Opens the prepared release's content path in the reader on the current activity, with a
		// ShareCallback for theming and sharing; listeners are notified after the launch call.
		new PdfReader(AppController.getInstance().getContext(), kcIssueRelease.getContentPath(), new ShareCallback(this, kcIssueRelease))
			.launch(AppController.getInstance().getCurrentActivity());

		AppController.getInstance().notifyListeners(Event.CORE_PRESENT_READER, ParamBuilder.of("release", kcIssueRelease));
	}

	@Override
	public void onPurchaseSucceeded(PurchaseTask purchaseOperation) {
		// Uses the same precedence as onPurchaseStarted, but sends the finish events.
		if (purchaseOperation.getIssueId() != null) {
			KCIssue issue = KioskCore.getInstance().getRealm().where(KCIssue.class).equalTo("objectId",
				purchaseOperation.getIssueId()).findFirst();
			notifyListeners(Event.CORE_FINISH_PURCHASE_ISSUE,
				ParamBuilder.of("issue", issue));
		} else if (purchaseOperation.getTermId() != null) {
			KCTerm term = KioskCore.getInstance().getRealm().where(KCTerm.class).equalTo("objectId",
				purchaseOperation.getTermId()).findFirst();
			notifyListeners(Event.CORE_FINISH_PURCHASE_TERM,
				ParamBuilder.of("term", term));
		}
	}

	@Override
	public void onAccountSelected(GoogleAccountIdFetcher gaif) {
		// Every %s in the string resource is replaced by the email of the selected account.
		showDialog(getSettings().getModuleName(),
            context.getString(R.string.ks_purchases_device_google_account_synchronized).replace("%s", ((GoogleAccountResult) gaif.getResult()).accountEmail));
	}

	@Override
	public void onUseConfirmed(ConsumableUseTask consumableUseTask, KCConsumable consumable, KCIssue kcIssue) {
        Strings.compareThree(TAG, "finish: KCUseConsumableOperation");

		// Unexpired only, sorted by expiresDate ascending, so first() is the unused consumable expiring soonest,
		// and its date goes into the toast.
		RealmResults<KCConsumable> unuseds = KioskCore.getInstance().getRealm().where(KCConsumable.class).equalTo("isUsed", false)
				.greaterThan("expiresDate", new Date())
				.findAll().sort("expiresDate");
		// The main member's auto-renewing sale supplies the renewal date shown when no unused
		// consumable remains.
		KCSale consumableSale = KioskCore.getInstance().getRealm().where(KCSale.class).equalTo("member.objectId", KCMember.getMainAuthenticatedMember().getObjectId()).equalTo("automaticRenew", true).findFirst();

		String messageLabel;
		// One consumable is used per confirmation and is passed as the first format argument.
		int unit = 1;

		// Example: with three unexpired unused consumables, the toast is formatted with 1, 3 and
		// the earliest expiry date.
		if (unuseds.size() > 0) {
			messageLabel = String.format(context.getString(R.string.ks_core_consumable_use_finish_toast), unit, unuseds.size(), DateFormatter.getInstance().formatDefault(unuseds.first().getExpiresDate()));
		} else {
			// With no remaining credits, the date is the sale's expiration date, or an empty
			// string when there is no auto-renewing sale or the sale has no date.
			messageLabel = String.format(context.getString(R.string.ks_core_consumable_use_finish_no_remaining_credits_toast), unit, consumableSale != null && consumableSale.getExpirationDate() != null ? DateFormatter.getInstance().formatDefault(consumableSale.getExpirationDate()) : "");
		}


		Toast.makeText(context, messageLabel,
			Toast.LENGTH_LONG).show();
	}

    @Override
    public void onRightsCompiled(RightsCompiler rightsCompilerTask) {
        if(initialized)
            autoDownloadIfNeeded();
    }

    @Override
	public void onDownloadPaused(IssueReleaseDownloadTask issueReleaseDownloadTask, KCIssue kcIssue, KCIssueRelease kcIssueRelease) {
		notifyListeners(Event.CORE_PAUSE_DOWNLOAD, ParamBuilder.of("release", kcIssueRelease));
	}

	/**
	 * Detaches the core first, then clears the activity so later dialogs are skipped.
	 */
	public void detach() {
		KioskCore.getInstance().detachActivity();
		hostActivity = null;
	}

	@Override
	public void onDownloadCompleted(IssueReleaseDownloadTask issueReleaseDownloadTask, KCIssue kcIssue, KCIssueRelease kcIssueRelease) {
		notifyListeners(Event.CORE_FINISH_DOWNLOAD, ParamBuilder.of("release", kcIssueRelease));
	}

	/**
	 * Idempotent: the flag is set before any configuration, so later attach calls only re-bind the
	 * activity.
	 */
	public void initLibrary() {
		if (initialized) {
			return;
		}

		initialized = true;

		// Standalone apps turn on lazy loading in the core task queue.
		KioskCore.getTaskQueue().setLazyLoading( getSettings().isStandalone() );

		KioskCore.getTaskQueue().setPointOfSaleMid( getSettings().getPointOfSaleMid() );
		// Credentials are written into the queue's existing credentials object rather than into a
		// new one.
		KioskCore.getTaskQueue().getCredentials().basicAuth = getSettings().getBasicAuth();
		KioskCore.getTaskQueue().getCredentials().businessMid = getSettings().getBusinessMid();

		KioskCore.getTaskQueue().setUserDatabaseMid( getSettings().getUserDatabaseMid() );
		KioskCore.getTaskQueue().setRawRights( getSettings().isRawRights() );
		KioskCore.getTaskQueue().setIssuesByVersionFromRemoteCatalog( getSettings().getIssuesByVersionFromRemoteCatalog() );

		// Registering this controller before syncing means the callbacks from the first refresh
		// reach it.
		KioskCore.getInstance().addListener(this);
		syncLibrary();
	}

	public BaseTheme getSettingsRef() {
		return settings;
	}

	public KioskActivity getActivity() {
		return hostActivity;
	}

	public Activity getCurrentActivity() {
		return getActivity();
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Read from a boolean resource, so the value follows the resource qualifiers of the current
	 * configuration.
	 */
	public boolean isLargeScreen() {
		return context.getResources().getBoolean(R.bool.mlks_is_large_screen);
	}

	public boolean isPortrait() {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	public boolean isLandscape() {
		// Any orientation other than portrait, including an undefined one, counts as landscape.
		return !isPortrait();
	}

	public float getDensity() {
		return context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Returns false when there is no context, no connectivity service or no active network.
	 */
	public boolean isNetworkConnected() {
		if (context != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager != null) {
				NetworkInfo active = connectivityManager
					.getActiveNetworkInfo();
				return active != null && active.isConnected();
			}
		}
		return false;
	}

	public boolean isWifiConnected() {
		if (context != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager != null) {
				NetworkInfo active = connectivityManager
					.getActiveNetworkInfo();
				// Makes the same checks as isNetworkConnected and also requires a Wi-Fi network
				// type, so mobile data gives false.
				return active != null && active.isConnected() && active.getType() == ConnectivityManager.TYPE_WIFI;
			}
		}
		return false;
	}
}

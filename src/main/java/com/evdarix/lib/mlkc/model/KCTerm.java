/*
 * Models a purchase term as a Realm row, with static helpers that derive its purchasable status,
 * decode its JSON-encoded scope and user-info columns, and start a purchase. Status changes take
 * two steps: setStatus records the change in a static map keyed by term objectId, and
 * onMainRealmChange drains that map. For each entry it posts a task to the main Realm that fetches
 * the term again and calls every registered ContextListener. Scope columns hold JSON text from
 * JsonUtils, and a null column means no restriction at that level, which getTermsForScopedIssue
 * relies on when it selects terms for an issue.
 */
package com.evdarix.lib.mlkc.model;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.core.Listener;
import com.evdarix.lib.mlkc.core.RealmTask;
import com.evdarix.lib.mlkc.sync.PurchaseTask;
import com.evdarix.lib.mlkc.utilities.backup.JsonUtils;
import com.evdarix.lib.mlkc.utilities.backup.LogExporter;
import com.evdarix.lib.mlkc.utilities.backup.RealmBackupUtils;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.KCTermRealmProxyInterface;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KCTerm extends RealmObject implements KCTermRealmProxyInterface {
    static final String TAG = KCTerm.class.getSimpleName();

    /**
     * Pending status changes keyed by term objectId, so several changes to one term before the
     * next drain collapse into the latest. The map is created lazily by getStatusChanges and is
     * always reached through that method.
     */
    private static Map<String, StatusChange> sStatusChanges;

    private String objectId;
    private String name;
    private String kind;
    private String mid;
    private String productIdentifier;
    private Boolean isAvailable;
    private Integer position;
    /**
     * Defaults to 0 on a new unmanaged instance; purchaseSuccesses has no default and starts as
     * null.
     */
    private Integer purchaseAttempts = 0;
    private Integer purchaseSuccesses;
    /**
     * The raw fields hold serialized forms: the rawScope fields and rawUserInfo are JSON text
     * decoded by the static helpers, and rawStatus is a Status code.
     */
    private String rawInfo;
    private String rawScopeIssue;
    private String rawScopeTitle;
    private String rawScopeVersion;
    /**
     * Starts at 0, which Status.fromInt maps to NONE.
     */
    private Integer rawStatus = 0;
    private String rawUserInfo;

    /**
     * Locks on the synchronized map itself, the same monitor onMainRealmChange holds while it
     * copies and clears, so a put cannot land between the copy and the clear.
     */
    private static void addStatusChange(StatusChange statusChange) {
        synchronized (getStatusChanges()) {
            getStatusChanges().put(statusChange.termObjectId, statusChange);
        }
    }
    /**
     * The result is PURCHASABLE only when the term has a productIdentifier, a KCProduct with that
     * identifier exists, and that product's status is VALID; every other case gives NONE. For
     * example, a PURCHASABLE term whose product is found but not VALID drops to NONE, and a change
     * is queued.
     */
    public static void computeStatus(KCTerm term) {
        Status status = getStatus(term);
        Status computedStatus = Status.NONE;

        KCProduct product = getProduct(term);
        if (product != null) {
            if (KCProduct.getStatus(product) == KCProduct.Status.VALID) {
                computedStatus = Status.PURCHASABLE;
            }
        }

        if (status != computedStatus) {
            setStatus(term, computedStatus);
        }
    }

    /**
     * Returns null when the term has no productIdentifier or no product matches; findFirst picks
     * one row if several share the identifier.
     */
    public static KCProduct getProduct(KCTerm term) {
        String productIdentifier = term.getProductIdentifier();
        if (productIdentifier == null) {
            return null;
        }
        return KioskCore.getInstance().getRealm().where(KCProduct.class).equalTo("productIdentifier", productIdentifier).findFirst();
    }

    /**
     * A null column gives an immutable empty list instead of null; otherwise JsonUtils parses the
     * stored JSON. The title and version getters below follow the same rule.
     */
    public static List<Object> getScopeIssue(KCTerm term) {
        if (term.getRawScopeIssue() == null) {
            return Collections.emptyList();
        }
        return JsonUtils.fromJsonList(term.getRawScopeIssue());
    }

    public static List<Object> getScopeTitle(KCTerm term) {
        if (term.getRawScopeTitle() == null) {
            return Collections.emptyList();
        }
        return JsonUtils.fromJsonList(term.getRawScopeTitle());
    }

    public static List<Object> getScopeVersion(KCTerm term) {
        if (term.getRawScopeVersion() == null) {
            return Collections.emptyList();
        }
        return JsonUtils.fromJsonList(term.getRawScopeVersion());
    }

    /**
     * Every code other than 1 maps to NONE.
     */
    public static Status getStatus(KCTerm term) {
        return Status.fromInt(term.getRawStatus());
    }

    /**
     * The method is synchronized on the class, so two first callers cannot create two maps.
     * Wrapping the map in Collections.synchronizedMap makes it its own lock, which addStatusChange
     * and onMainRealmChange use for their compound steps.
     */
    private static synchronized Map<String, StatusChange> getStatusChanges() {
        if (sStatusChanges == null) {
            sStatusChanges = Collections.synchronizedMap(new HashMap<String, StatusChange>());
        }
        return sStatusChanges;
    }

    /**
     * Matches terms that are available and PURCHASABLE. For each of title, version and issue, a
     * term also needs either a null scope column or raw JSON text that contains the mid of the
     * issue's title, version or the issue itself. For example, null title and version scopes plus
     * an issue scope holding this issue's mid select the term for that issue only, and three null
     * columns select it for every issue. The contains test runs on the JSON string, not on parsed
     * list items.
     */
    public static RealmResults<KCTerm> getTermsForScopedIssue(KCIssue scopedIssue) {
        RealmResults<KCTerm> terms = KioskCore.getInstance().getRealm().where(KCTerm.class).equalTo("isAvailable", true).equalTo("rawStatus", Status.PURCHASABLE.toInt()).beginGroup().isNull("rawScopeTitle").or().contains("rawScopeTitle", scopedIssue.getParentVersion().getParentTitle().getMid()).endGroup().beginGroup().isNull("rawScopeVersion").or().contains("rawScopeVersion", scopedIssue.getParentVersion().getMid()).endGroup().beginGroup().isNull("rawScopeIssue").or().contains("rawScopeIssue", scopedIssue.getMid()).endGroup().findAll();
        return terms;
    }

    /**
     * Same null rule as the scope getters: a null column gives an immutable empty map.
     */
    public static Map<String, Object> getUserInfo(KCTerm term) {
        if (term.getRawUserInfo() == null) {
            return Collections.emptyMap();
        }
        return JsonUtils.fromJsonMap(term.getRawUserInfo());
    }

    /**
     * Only the objectId goes into the task, so the term is looked up again in the main Realm when
     * the task runs. If it was deleted by then, a warning is logged and no listener is called.
     * Listeners that are not ContextListeners are skipped, and the status prints as "none" or
     * "purchasable" in the log text.
     */
    public static void notifyStatusChanged(final String termObjectId, final Status status) {
        KioskCore.getInstance().runOnMainRealm(new RealmTask() {

            @Override
            public void run(Realm mainRealm) {
                KCTerm term = RealmBackupUtils.findByObjectId(mainRealm, KCTerm.class, termObjectId);
                if (term == null) {
                    LogExporter.logWarning(TAG, "Failed to notify term status change because term (objectId=" + termObjectId + " status=" + status + ") is null");
                } else {
                    for (Listener listener : KioskCore.getListeners()) {
                        if (listener instanceof ContextListener) {
                            ((ContextListener) listener).contextDidChangeStatusOfTerm(term, status);
                        }
                    }
                }
            }
        });
    }

    /**
     * The copy and the clear both happen under the map's lock, so changes queued while
     * notifications are being posted wait for the next drain. Each entry gets its own main-Realm
     * task, in the iteration order of the copied HashMap rather than the order the changes
     * happened.
     */
    public static void onMainRealmChange() {
        synchronized (getStatusChanges()) {
            Map<String, StatusChange> statusChanges = new HashMap<>(getStatusChanges());
            getStatusChanges().clear();

            for (StatusChange statusChange : statusChanges.values()) {
                notifyStatusChanged(statusChange.termObjectId, statusChange.status);
            }
        }
    }

    /**
     * Gives the task only the product identifier and the term's objectId, not the Realm object,
     * and schedules it with runSoonOnMain. The term's status is not checked here.
     */
    public static void purchase(KCTerm term) {
        PurchaseTask moTask = new PurchaseTask();
        moTask.setProductIdentifier(term.getProductIdentifier());
        moTask.setTermId(term.getObjectId());
        KioskCore.getInstance().runSoonOnMain(moTask);
    }

    /**
     * Only a null list clears the column, which getTermsForScopedIssue treats as unscoped; any
     * other list is stored as its JsonUtils JSON text. The title and version setters behave the
     * same way.
     */
    public static void setScopeIssue(KCTerm term, List<Object> scopeIssue) {
        if (scopeIssue == null) {
            term.setRawScopeIssue(null);
            return;
        }
        term.setRawScopeIssue(JsonUtils.toJson(scopeIssue));
    }

    public static void setScopeTitle(KCTerm term, List<Object> scopeTitle) {
        if (scopeTitle == null) {
            term.setRawScopeTitle(null);
            return;
        }
        term.setRawScopeTitle(JsonUtils.toJson(scopeTitle));
    }

    public static void setScopeVersion(KCTerm term, List<Object> scopeVersion) {
        if (scopeVersion == null) {
            term.setRawScopeVersion(null);
            return;
        }
        term.setRawScopeVersion(JsonUtils.toJson(scopeVersion));
    }

    /**
     * Always writes rawStatus, but queues a StatusChange only when the code actually changes, so
     * setting PURCHASABLE on a term that is already PURCHASABLE notifies nobody. On a managed
     * term, Realm requires this to run inside a write transaction, and listeners hear of the
     * change only after onMainRealmChange drains the queue.
     */
    public static void setStatus(KCTerm term, Status status) {
        int oldStatus = term.getRawStatus();
        term.setRawStatus(status.toInt());
        
        if (oldStatus != status.toInt()) {
            addStatusChange(new StatusChange(term.getObjectId(), status));
        }
    }
    
    /**
     * A null map clears the column; otherwise the map is stored as JsonUtils JSON text.
     */
    public static void setUserInfo(KCTerm term, Map<String, Object> userInfo) {
        if (userInfo == null) {
            term.setRawUserInfo(null);
            return;
        }
        term.setRawUserInfo(JsonUtils.toJson(userInfo));
    }

    /**
     * The public accessors delegate to the realmGet$ and realmSet$ methods, so a managed Realm
     * proxy can send reads and writes to the database; on an unmanaged instance they just use the
     * fields.
     */
    public Boolean getIsAvailable() {
        return realmGet$isAvailable();
    }

    public String getKind() {
        return realmGet$kind();
    }

    public String getMid() {
        return realmGet$mid();
    }

    public String getName() {
        return realmGet$name();
    }

    public String getObjectId() {
        return realmGet$objectId();
    }

    public Integer getPosition() {
        return realmGet$position();
    }

    public String getProductIdentifier() {
        return realmGet$productIdentifier();
    }

    public Integer getPurchaseAttempts() {
        return realmGet$purchaseAttempts();
    }

    public Integer getPurchaseSuccesses() {
        return realmGet$purchaseSuccesses();
    }

    public String getRawInfo() {
        return realmGet$rawInfo();
    }

    public String getRawScopeIssue() {
        return realmGet$rawScopeIssue();
    }

    public String getRawScopeTitle() {
        return realmGet$rawScopeTitle();
    }

    public String getRawScopeVersion() {
        return realmGet$rawScopeVersion();
    }

    public Integer getRawStatus() {
        return realmGet$rawStatus();
    }

    public String getRawUserInfo() {
        return realmGet$rawUserInfo();
    }

    /**
     * These realmGet$ and realmSet$ pairs implement the proxy interface by returning or assigning
     * the backing field.
     */
    @Override
    public Boolean realmGet$isAvailable() {
        return isAvailable;
    }

    @Override
    public String realmGet$kind() {
        return kind;
    }

    @Override
    public String realmGet$mid() {
        return mid;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$objectId() {
        return objectId;
    }

    @Override
    public Integer realmGet$position() {
        return position;
    }

    @Override
    public String realmGet$productIdentifier() {
        return productIdentifier;
    }

    @Override
    public Integer realmGet$purchaseAttempts() {
        return purchaseAttempts;
    }

    @Override
    public Integer realmGet$purchaseSuccesses() {
        return purchaseSuccesses;
    }

    @Override
    public String realmGet$rawInfo() {
        return rawInfo;
    }

    @Override
    public String realmGet$rawScopeIssue() {
        return rawScopeIssue;
    }

    @Override
    public String realmGet$rawScopeTitle() {
        return rawScopeTitle;
    }

    @Override
    public String realmGet$rawScopeVersion() {
        return rawScopeVersion;
    }

    @Override
    public Integer realmGet$rawStatus() {
        return rawStatus;
    }

    @Override
    public String realmGet$rawUserInfo() {
        return rawUserInfo;
    }

    @Override
    public void realmSet$isAvailable(Boolean isAvailable) {
        this.isAvailable = isAvailable;
    }

    @Override
    public void realmSet$kind(String kind) {
        this.kind = kind;
    }

    @Override
    public void realmSet$mid(String mid) {
        this.mid = mid;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$objectId(String objectId) {
        this.objectId = objectId;
    }

    @Override
    public void realmSet$position(Integer position) {
        this.position = position;
    }


    @Override
    public void realmSet$productIdentifier(String productIdentifier) {
        this.productIdentifier = productIdentifier;
    }

    @Override
    public void realmSet$purchaseAttempts(Integer purchaseAttempts) {
        this.purchaseAttempts = purchaseAttempts;
    }

    @Override
    public void realmSet$purchaseSuccesses(Integer purchaseSuccesses) {
        this.purchaseSuccesses = purchaseSuccesses;
    }

    @Override
    public void realmSet$rawInfo(String rawInfo) {
        this.rawInfo = rawInfo;
    }

    @Override
    public void realmSet$rawScopeIssue(String rawScopeIssue) {
        this.rawScopeIssue = rawScopeIssue;
    }

    @Override
    public void realmSet$rawScopeTitle(String rawScopeTitle) {
        this.rawScopeTitle = rawScopeTitle;
    }

    @Override
    public void realmSet$rawScopeVersion(String rawScopeVersion) {
        this.rawScopeVersion = rawScopeVersion;
    }

    @Override
    public void realmSet$rawStatus(Integer rawStatus) {
        this.rawStatus = rawStatus;
    }

    @Override
    public void realmSet$rawUserInfo(String rawUserInfo) {
        this.rawUserInfo = rawUserInfo;
    }

    public void setIsAvailable(Boolean isAvailable) {
        realmSet$isAvailable(isAvailable);
    }

    public void setKind(String kind) {
        realmSet$kind(kind);
    }

    public void setMid(String mid) {
        realmSet$mid(mid);
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public void setObjectId(String objectId) {
        realmSet$objectId(objectId);
    }

    public void setPosition(Integer position) {
        realmSet$position(position);
    }

    public void setProductIdentifier(String productIdentifier) {
        realmSet$productIdentifier(productIdentifier);
    }

    public void setPurchaseAttempts(Integer purchaseAttempts) {
        realmSet$purchaseAttempts(purchaseAttempts);
    }

    public void setPurchaseSuccesses(Integer purchaseSuccesses) {
        realmSet$purchaseSuccesses(purchaseSuccesses);
    }

    public void setRawInfo(String rawInfo) {
        realmSet$rawInfo(rawInfo);
    }

    public void setRawScopeIssue(String rawScopeIssue) {
        realmSet$rawScopeIssue(rawScopeIssue);
    }

    public void setRawScopeTitle(String rawScopeTitle) {
        realmSet$rawScopeTitle(rawScopeTitle);
    }

    public void setRawScopeVersion(String rawScopeVersion) {
        realmSet$rawScopeVersion(rawScopeVersion);
    }

    public void setRawStatus(Integer rawStatus) {
        realmSet$rawStatus(rawStatus);
    }

    public void setRawUserInfo(String rawUserInfo) {
        realmSet$rawUserInfo(rawUserInfo);
    }
    /**
     * The listener type notifyStatusChanged looks for among KioskCore's listeners; it is called
     * from the main-Realm task with a term fetched from that Realm.
     */
    public interface ContextListener extends Listener {
        void contextDidChangeStatusOfTerm(KCTerm term, Status status);
    }

    /**
     * Each constant pairs the integer code stored in rawStatus with the text its toString returns.
     */
    public enum Status {
        NONE(0, "none"),
        PURCHASABLE(1, "purchasable");

        private int value;
        private String description;

        Status(int value, String description) {
            this.value = value;
            this.description = description;
        }
        /**
         * The switch handles only code 1, so 0 and any unknown stored code read as NONE, meaning
         * not purchasable.
         */
        public static Status fromInt(int value) {
            Status status;

            switch (value) {
                case 1:
                    status = PURCHASABLE;
                    break;
                default:
                    status = NONE;
                    break;
            }
            return status;
        }

        public int toInt() {
            return value;
        }

        @Override
        public String toString() {
            return description;
        }
    }
    /**
     * A pending notification holds just the term's objectId and its new status, so no Realm object
     * is kept in the static map.
     */
    static class StatusChange {
        public String termObjectId;
        public Status status;

        public StatusChange(String termObjectId, Status status) {
            this.termObjectId = termObjectId;
            this.status = status;
        }
    }
}

/*
 * Realm model for one version of a title, with its catalog flags, name, position and a link to the
 * parent title. It also keeps issue-fetch bookkeeping, a fetching state and a last fetch date,
 * inside one JSON-encoded user info map stored in rawUserInfo. fetchIssuesWithDates marks the
 * version FETCHING and queues a FetchRemoteIssuesTask whose callback looks the record up again by
 * objectId. On failure the callback sets NONE; on success it sets FINISHED and the current date.
 * Each setter decodes the map, changes one key, re-encodes it and writes it back inside a
 * transaction, so other keys are kept.
 */
package com.evdarix.lib.mlkc.model;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.core.RealmTask;
import com.evdarix.lib.mlkc.sync.FetchRemoteIssuesTask;
import com.evdarix.lib.mlkc.sync.SyncResult;
import com.evdarix.lib.mlkc.task.Callback;
import com.evdarix.lib.mlkc.task.RequestError;
import com.evdarix.lib.mlkc.utilities.backup.JsonUtils;
import com.evdarix.lib.mlkc.utilities.backup.LogExporter;
import com.evdarix.lib.mlkc.utilities.backup.NestedMapAccessor;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.KCVersionRealmProxyInterface;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class KCVersion extends RealmObject implements KCVersionRealmProxyInterface {

    /**
     * Fetch progress kept in the user info map; getValue is the int written under "fetchingState",
     * and toString gives the lowercase description.
     */
    public enum FetchingState {

        NONE(0, "none"),
        FETCHING(1, "fetching"),
        FINISHED(2, "finished");

        private int value;
        private String description;

        FetchingState(int pValue, String pDescription) {
            this.value = pValue;
            this.description = pDescription;
        }

        public int getValue() {
            return value;
        }

        @Override
        public String toString() {
            return description;
        }

        /**
         * Any int other than 1 or 2 maps to NONE, so 0, 7 or -1 all read back as NONE.
         */
        public static FetchingState fromInt (int pValue) {
            switch (pValue) {
                case 1:
                    return FETCHING;
                case 2:
                    return FINISHED;
                case 0:
                default:
                    return NONE;
            }
        }
    }

    /**
     * Persisted columns; the public getters and setters go through the realmGet$/realmSet$ methods
     * of the proxy interface instead of reading these fields directly.
     */
    private Boolean inCatalog;
    private Boolean isMainVersion;
    private String mid;
    private String name;
    /**
     * Lookup key: every transaction and callback below finds the record again by this value rather
     * than holding a KCVersion reference.
     */
    private String objectId;
    private KCTitle parentTitle;
    private Integer position;
    // json string of the user info map
    private String rawUserInfo;

    public KCVersion() {
        super();
    }

    /**
     * Fetches with no date bounds; both range ends are passed as null.
     */
    public static void fetchIssues(KCVersion pVersion) {
        fetchIssuesWithDates(pVersion, null, null);
    }

    public static void fetchIssuesWithDates(KCVersion pVersion, Date pStartDate, Date pEndDate) {
        LogExporter.logInfo("KCersion", "fetching issues:" + pVersion.getName() + "(" + pVersion.getMid() + ")");
        // Only the id is captured for the callbacks, which query the record again by it instead of
        // using pVersion.
        final String objectId = pVersion.getObjectId();
        FetchRemoteIssuesTask task = new FetchRemoteIssuesTask();
        task.setVersionObjectId(objectId);
        task.setStartDate(pStartDate);
        task.setEndDate(pEndDate);
        // Set before the task is queued, so the version reads as FETCHING until one of the two
        // callbacks replaces the state.
        setFetchingState(pVersion, FetchingState.FETCHING);
        task.setCallback(new Callback<FetchRemoteIssuesTask, SyncResult>() {

            @Override
            public void onFailure(FetchRemoteIssuesTask pTask, RequestError pError) {
                KioskCore.getInstance().runOnMainRealm(new RealmTask() {

                    @Override
                    public void run(Realm pRealm) {
                        // Failure resets the state to NONE instead of leaving it at FETCHING, and
                        // the last fetch date is left unchanged.
                        KCVersion version = KioskCore.getInstance().getRealm().where(KCVersion.class).equalTo("objectId", objectId).findFirst();
                        KCVersion.setFetchingState(version, FetchingState.NONE);
                    }
                });
            }

            @Override
            public void onSuccess(FetchRemoteIssuesTask pTask, SyncResult pResult) {
                KioskCore.getInstance().runOnMainRealm(new RealmTask() {

                    @Override
                    public void run(Realm pRealm) {
                        KCVersion version = KioskCore.getInstance().getRealm().where(KCVersion.class).equalTo("objectId", objectId).findFirst();
                        KCVersion.setFetchingState(version, FetchingState.FINISHED);
                        // The last fetch date is written only on success and holds the time the
                        // callback ran.
                        KCVersion.setLastFetchDate(version, new Date());
                    }
                });
            }
        });
        // The fetch is only scheduled here; it runs later, and the callbacks run after that.
        KioskCore.getInstance().runSoonOnMain(task);
    }

    @SuppressWarnings("unused")
    public static FetchingState getFetchingstate(KCVersion pVersion) {
        Map<String, Object> userInfo = getUserInfo(pVersion);
        // The whole JSON map is decoded on every call; the stored int is turned into an enum by
        // fromInt.
        return FetchingState.fromInt(NestedMapAccessor.getInt(userInfo, "fetchingState"));
    }

    @SuppressWarnings("unused")
    public static Date getLastFetchDate(KCVersion pVersion) {
        Map<String, Object> userInfo = getUserInfo(pVersion);
        // The value is in epoch milliseconds, as written by setLastFetchDate from Date.getTime().
        return new Date(NestedMapAccessor.getLong(userInfo, "lastFetchDate"));
    }

    /**
     * A null raw string yields Collections.emptyMap(), which is immutable, so writers copy the
     * result before changing it.
     */
    public static Map<String, Object> getUserInfo(KCVersion pVersion) {
        if (pVersion.getRawUserInfo() == null) {
            return Collections.emptyMap();
        } else {
            return JsonUtils.fromJsonMap(pVersion.getRawUserInfo());
        }
    }

    public static void setFetchingState(KCVersion pVersion, final FetchingState pFetchingState) {
        final String objectId = pVersion.getObjectId();
        KioskCore.getInstance().runOnMainRealm(new RealmTask() {

            @Override
            public void run(Realm pRealm) {
                // The record is changed between beginTransaction and commitTransaction, as Realm
                // requires for writes to a managed object.
                pRealm.beginTransaction();
                KCVersion version = pRealm.where(KCVersion.class).equalTo("objectId", objectId).findFirst();
                // Copying into a HashMap allows put on the empty map case, and the
                // read-modify-write keeps other keys, such as lastFetchDate, when only the state
                // changes.
                Map<String, Object> userInfo = new HashMap<String, Object>(getUserInfo(version));
                // The int value is stored rather than the name, so FINISHED is stored as 2.
                userInfo.put("fetchingState", pFetchingState.getValue());
                setUserInfo(version, userInfo);
                pRealm.commitTransaction();
            }
        });
    }

    public static void setLastFetchDate(KCVersion pVersion, final Date pLastFetchDate) {
        final String objectId = pVersion.getObjectId();
        KioskCore.getInstance().runOnMainRealm(new RealmTask() {

            @Override
            public void run(Realm pRealm) {
                pRealm.beginTransaction();
                KCVersion version = pRealm.where(KCVersion.class).equalTo("objectId", objectId).findFirst();
                Map<String, Object> userInfo = new HashMap<String, Object>(getUserInfo(version));
                // Stored as a long of milliseconds; getLastFetchDate rebuilds the Date from this
                // number.
                userInfo.put("lastFetchDate", pLastFetchDate.getTime());
                setUserInfo(version, userInfo);
                pRealm.commitTransaction();
            }
        });
    }

    /**
     * A null map clears the column, so getUserInfo later returns an empty map; any other map is
     * serialized to JSON.
     */
    public static void setUserInfo(KCVersion pVersion, Map<String, Object> pUserInfo) {
        if (pUserInfo == null) {
            pVersion.setRawUserInfo(null);
        } else {
            pVersion.setRawUserInfo(JsonUtils.toJson(pUserInfo));
        }
    }

    public Boolean getInCatalog() {
        return realmGet$inCatalog();
    }

    public Boolean getIsMainVersion() {
        return realmGet$isMainVersion();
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

    public KCTitle getParentTitle() {
        return realmGet$parentTitle();
    }

    public Integer getPosition() {
        return realmGet$position();
    }

    public String getRawUserInfo() {
        return realmGet$rawUserInfo();
    }

    @Override
    public Boolean realmGet$inCatalog() {
        return inCatalog;
    }

    @Override
    public Boolean realmGet$isMainVersion() {
        return isMainVersion;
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
    public KCTitle realmGet$parentTitle() {
        return parentTitle;
    }

    @Override
    public Integer realmGet$position() {
        return position;
    }

    @Override
    public String realmGet$rawUserInfo() {
        return rawUserInfo;
    }

    @Override
    public void realmSet$inCatalog(Boolean pInCatalog) {
        inCatalog = pInCatalog;
    }

    @Override
    public void realmSet$isMainVersion(Boolean pIsMainVersion) {
        isMainVersion = pIsMainVersion;
    }

    @Override
    public void realmSet$mid(String pMid) {
        mid = pMid;
    }

    @Override
    public void realmSet$name(String pName) {
        name = pName;
    }

    @Override
    public void realmSet$objectId(String pObjectId) {
        objectId = pObjectId;
    }

    @Override
    public void realmSet$parentTitle(KCTitle pParentTitle) {
        parentTitle = pParentTitle;
    }

    @Override
    public void realmSet$position(Integer pPosition) {
        position = pPosition;
    }

    @Override
    public void realmSet$rawUserInfo(String pRawUserInfo) {
        rawUserInfo = pRawUserInfo;
    }

    public void setInCatalog(Boolean pInCatalog) {
        realmSet$inCatalog(pInCatalog);
    }

    public void setIsMainVersion(Boolean pIsMainVersion) {
        realmSet$isMainVersion(pIsMainVersion);
    }

    public void setMid(String pMid) {
        realmSet$mid(pMid);
    }

    public void setName(String pName) {
        realmSet$name(pName);
    }

    public void setObjectId(String pObjectId) {
        realmSet$objectId(pObjectId);
    }

    public void setParentTitle(KCTitle pParentTitle) {
        realmSet$parentTitle(pParentTitle);
    }

    public void setPosition(Integer pPosition) {
        realmSet$position(pPosition);
    }

    public void setRawUserInfo(String pRawUserInfo) {
        realmSet$rawUserInfo(pRawUserInfo);
    }

}

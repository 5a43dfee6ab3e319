package com.evdarix.lib.mlkc.model;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.sync.MemberAuthenticateTask;
import com.evdarix.lib.mlkc.sync.MemberLogoutTask;
import com.evdarix.lib.mlkc.utilities.backup.AesCipher;
import com.evdarix.lib.mlkc.utilities.backup.JsonUtils;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/**
 * Member model.
 */
public class KCMember extends RealmObject {

    /**
     * Enqueue an authentication of the member with its login, password and additional sync params.
     * @param member the member
     */
    public static void authenticate(KCMember member) {
        // The operation is only enqueued; authentication runs later through KioskCore, using the
        // values read at this point.
        MemberAuthenticateTask authenticateOperation = new MemberAuthenticateTask();
        authenticateOperation.setLogin(member.getLogin());
        // The stored password is encrypted, so it is decrypted here; a member without a password
        // passes null.
        authenticateOperation.setPassword(getPassword(member));
        authenticateOperation.setParams(getAdditionalSyncParams(member));

        KioskCore.getInstance().runSoonOnMain(authenticateOperation);
    }

    /**
     * Get additional synchronization params.
     * @param member the member
     * @return additional synchronization params
     */
    public static Map<String, Object> getAdditionalSyncParams(KCMember member) {
        // An unset value yields an empty map rather than null, so callers can iterate without a
        // null check.
        return member.getRawAdditionalSyncParams() == null ? Collections.<String, Object> emptyMap() :
            JsonUtils.fromJsonMap(member.getRawAdditionalSyncParams());
    }

    /**
     * Get info JSON object.
     * @param member the member
     * @return the info JSON object
     */
    public static Map<String, Object> getInfo(KCMember member) {
        return member.getRawInfo() == null ? Collections.<String, Object> emptyMap() :
            JsonUtils.fromJsonMap(member.getRawInfo());
    }

    /**
     * Get main authenticated member or null if there is none.
     */
    public static KCMember getMainAuthenticatedMember() {
        // Only members flagged both main and authenticated qualify; a main member that is not
        // authenticated gives null.
        return KioskCore.getInstance().getRealm().where(KCMember.class)
                .equalTo("isMainMember", true)
                .equalTo("isAuthenticated", true)
                .findFirst();
    }

    /**
     * Get member's password.
     * @param member the member
     * @return the password
     */
    public static String getPassword(KCMember member) {
        // Only the encrypted form is kept in rawPassword; decryption happens on every read.
        return member.getRawPassword() == null ? null : AesCipher.decrypt(member.getRawPassword());
    }

    /**
     * Logout the member.
     * @param member the member
     */
    public static void logout(KCMember member) {
        // Logout is expressed as a refresh queued for this member's object ID; no field is changed
        // here.
        MemberLogoutTask refreshOperation = new MemberLogoutTask();
        refreshOperation.setObjectId(member.getObjectId());

        KioskCore.getInstance().runSoonOnMain(refreshOperation);
    }

    /**
     * Set additional synchronization params.
     * @param params the params, null to clear
     */
    public static void setAdditionalSyncParams(KCMember member, Map<String, Object> params) {
        if (params == null) {
            member.setRawAdditionalSyncParams(null);
        }
        else {
            member.setRawAdditionalSyncParams(JsonUtils.toJson(params));
        }
    }

    /**
     * Set info JSON object.
     * @param newInfo the info object or null to clear it
     */
    public static void setInfo(KCMember member, Map<String, Object> newInfo) {
        if (newInfo == null) {
            member.setRawInfo(null);
        }
        else {
            member.setRawInfo(JsonUtils.toJson(newInfo));
        }
    }

    /**
     * Set member's password.
     * @param member the member
     * @param password the plain text password or null to clear it
     */
    public static void setPassword(KCMember member, String password) {
        if (password == null) {
            member.setRawPassword(null);
        }
        else {
            // Only the encrypted form is stored, so getPassword must be used to read it back.
            member.setRawPassword(AesCipher.encrypt(password));
        }
    }

    /**
     * Set member as the main member, unsetting any other main member.
     * @param member the member
     */
    public static void useAsMainMember(KCMember member) {
        // Refresh first so the query below sees main members written elsewhere.
        KioskCore.getInstance().refresh();

        Realm realm = KioskCore.getInstance().getRealm();

        // Remembers whether the caller owns the transaction, so only one opened here is committed.
        boolean inTransaction = realm.isInTransaction();

        // begin a transaction unless one is already open
        if (!inTransaction) {
            realm.beginTransaction();
        }

        RealmResults<KCMember> mainMembers = realm.where(KCMember.class)
                .equalTo("isMainMember", true)
                .findAll();

        // Iterate over a copy, because clearing isMainMember drops objects from the live query
        // results while looping.
        for (KCMember otherMember : new ArrayList<>(mainMembers)) {
            // leave the given member itself untouched
            if (otherMember.getObjectId().equals(member.getObjectId())) {
                continue;
            }

            otherMember.setIsMainMember(false);
        }

        // Set after the loop so exactly this member stays flagged as main.
        member.setIsMainMember(true);

        // commit only the transaction opened here
        if (!inTransaction) {
            // Inside a caller's transaction the changes stay uncommitted until that caller
            // commits.
            realm.commitTransaction();
        }
    }

    @PrimaryKey
    private String objectId;
    @Required @Index
    private String mid;

    @Index private String login;
    /**
     * Holds AesCipher output; use setPassword and getPassword rather than the raw accessors.
     */
    private String rawPassword;

    private String rawUserInfo;
    private String rawInfo;
    private String rawAdditionalSyncParams;

    /**
     * Nullable flags; a null value is never matched by the equalTo(true) queries above.
     */
    @Index
    private Boolean isAuthenticated;
    @Index
    private Boolean isMainMember;

    public Boolean getIsAuthenticated() {
        return isAuthenticated;
    }

    public Boolean getIsMainMember() {
        return isMainMember;
    }

    public String getLogin() {
        return login;
    }

    public String getMid() {
        return mid;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getRawAdditionalSyncParams() {
        return rawAdditionalSyncParams;
    }

    public String getRawInfo() {
        return rawInfo;
    }

    public String getRawPassword() {
        return rawPassword;
    }

    public String getRawUserInfo() {
        return rawUserInfo;
    }

    public void setIsAuthenticated(Boolean isAuthenticated) {
        this.isAuthenticated = isAuthenticated;
    }

    public void setIsMainMember(Boolean isMainMember) {
        this.isMainMember = isMainMember;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String realmGet$objectId() {
        return objectId;
    }

    public void realmSet$objectId(String objectId) {
        this.objectId = objectId;
    }

    public void setRawAdditionalSyncParams(String rawAdditionalSyncParams) {
        this.rawAdditionalSyncParams = rawAdditionalSyncParams;
    }

    public void setRawInfo(String rawInfo) {
        this.rawInfo = rawInfo;
    }

    public void setRawPassword(String rawPassword) {
        this.rawPassword = rawPassword;
    }

    public void setRawUserInfo(String rawUserInfo) {
        this.rawUserInfo = rawUserInfo;
    }

}

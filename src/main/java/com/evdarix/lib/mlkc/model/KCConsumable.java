/*
 * Holds one consumable record for a Realm database, with static helpers that work on a given
 * instance. Eight scope values are kept as JSON strings in raw fields. Paired static getScope and
 * setScope helpers convert between those strings and Map<String, Object> through JsonUtils. On
 * read, a null string becomes an empty map; on write, a null map becomes a null string. use passes
 * the consumable's and an issue's identifiers to a ConsumableUseTask scheduled through KioskCore.
 * Public accessors forward to realmGet$ and realmSet$ methods, which Realm's managed proxies
 * override.
 */
package com.evdarix.lib.mlkc.model;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.sync.ConsumableUseTask;
import com.evdarix.lib.mlkc.utilities.backup.JsonUtils;

import io.realm.RealmObject;
import io.realm.KCConsumableRealmProxyInterface;

import java.util.Collections;
import java.util.Date;
import java.util.Map;

public class KCConsumable extends RealmObject implements KCConsumableRealmProxyInterface {

    /**
     * A null raw string yields Collections.emptyMap, which is immutable: callers never get null,
     * but they cannot put entries into that result. A non-null string is passed to
     * JsonUtils.fromJsonMap as it is. A null consumable throws NullPointerException before either
     * branch runs.
     */
    public static Map<String, Object> getScopeDay(KCConsumable consumable) {
        return (consumable.getRawScopeDay() == null) ? Collections.<String, Object>emptyMap() : JsonUtils.fromJsonMap(consumable.getRawScopeDay());
    }

    public static Map<String, Object> getScopeIssue(KCConsumable consumable) {
        return (consumable.getRawScopeIssue() == null) ? Collections.<String, Object>emptyMap() : JsonUtils.fromJsonMap(consumable.getRawScopeIssue());
    }

    public static Map<String, Object> getScopeMonth(KCConsumable consumable) {
        return (consumable.getRawScopeMonth() == null) ? Collections.<String, Object>emptyMap() : JsonUtils.fromJsonMap(consumable.getRawScopeMonth());
    }

    public static Map<String, Object> getScopeNumber(KCConsumable consumable) {
        return (consumable.getRawScopeNumber() == null) ? Collections.<String, Object>emptyMap() : JsonUtils.fromJsonMap(consumable.getRawScopeNumber());
    }

    /**
     * Periodicity follows the same null-to-empty rule as the other scope getters, even though its
     * raw field sits beside the title field in the declarations.
     */
    public static Map<String, Object> getScopePeriodicity(KCConsumable consumable) {
        return (consumable.getRawScopePeriodicity() == null) ? Collections.<String, Object>emptyMap() : JsonUtils.fromJsonMap(consumable.getRawScopePeriodicity());
    }

    public static Map<String, Object> getScopeTitle(KCConsumable consumable) {
        return (consumable.getRawScopeTitle() == null) ? Collections.<String, Object>emptyMap() : JsonUtils.fromJsonMap(consumable.getRawScopeTitle());
    }

    public static Map<String, Object> getScopeVersion(KCConsumable consumable) {
        return (consumable.getRawScopeVersion() == null) ? Collections.<String, Object>emptyMap() : JsonUtils.fromJsonMap(consumable.getRawScopeVersion());
    }

    /**
     * Same pattern as the other scope getters. For example, after setScopeYear(c, null),
     * getRawScopeYear() is null and getScopeYear(c) returns an empty map, not null.
     */
    public static Map<String, Object> getScopeYear(KCConsumable consumable) {
        return (consumable.getRawScopeYear() == null) ? Collections.<String, Object>emptyMap() : JsonUtils.fromJsonMap(consumable.getRawScopeYear());
    }

    /**
     * A null map clears the stored string instead of serializing anything, so the getter then
     * reports an empty map. An empty but non-null map is passed to JsonUtils.toJson and stored as
     * whatever non-null text that returns.
     */
    public static void setScopeDay(KCConsumable consumable, Map<String, Object> scopeDay) {
        if (scopeDay == null) {
            consumable.setRawScopeDay(null);
        } else {
            consumable.setRawScopeDay(JsonUtils.toJson(scopeDay));
        }
    }

    /**
     * Like every setter here, this ends in a realmSet$ call. On a managed object, it therefore
     * needs an open Realm write transaction, as Realm requires for any change.
     */
    public static void setScopeIssue(KCConsumable consumable, Map<String, Object> scopeIssue) {
        if (scopeIssue == null) {
            consumable.setRawScopeIssue(null);
        } else {
            consumable.setRawScopeIssue(JsonUtils.toJson(scopeIssue));
        }
    }

    public static void setScopeMonth(KCConsumable consumable, Map<String, Object> scopeMonth) {
        if (scopeMonth == null) {
            consumable.setRawScopeMonth(null);
        } else {
            consumable.setRawScopeMonth(JsonUtils.toJson(scopeMonth));

        }
    }

    public static void setScopeNumber(KCConsumable consumable, Map<String, Object> scopeNumber) {
        if (scopeNumber == null) {
            consumable.setRawScopeNumber(null);
        } else {
            consumable.setRawScopeNumber(JsonUtils.toJson(scopeNumber));
        }
    }

    public static void setScopePeriodicity(KCConsumable consumable, Map<String, Object> scopePeriodicity) {
        if (scopePeriodicity == null) {
            consumable.setRawScopePeriodicity(null);
        } else {
            consumable.setRawScopePeriodicity(JsonUtils.toJson(scopePeriodicity));
        }
    }

    public static void setScopeTitle(KCConsumable consumable, Map<String, Object> scopeTitle) {
        if (scopeTitle == null) {
            consumable.setRawScopeTitle(null);
        } else {
            consumable.setRawScopeTitle(JsonUtils.toJson(scopeTitle));
        }
    }

    public static void setScopeVersion(KCConsumable consumable, Map<String, Object> scopeVersion) {
        if (scopeVersion == null) {
            consumable.setRawScopeVersion(null);
        } else {
            consumable.setRawScopeVersion(JsonUtils.toJson(scopeVersion));
        }
    }

    public static void setScopeYear(KCConsumable consumable, Map<String, Object> scopeYear) {
        if (scopeYear == null) {
            consumable.setRawScopeYear(null);
        } else {
            consumable.setRawScopeYear(JsonUtils.toJson(scopeYear));
        }
    }

    /**
     * Only the two identifier strings are copied into the task, read on the calling thread at call
     * time, so the task carries no model objects. Both arguments must be non-null, or the
     * getObjectId calls throw NullPointerException. use returns once runSoonOnMain has been handed
     * the task and does not wait for the work itself.
     */
    public static void use(KCConsumable consumable, KCIssue issue) {
        ConsumableUseTask task = new ConsumableUseTask();
        task.setConsumableId(consumable.getObjectId());
        task.setIssueId(issue.getObjectId());
        KioskCore.getInstance().runSoonOnMain(task);
    }

    private String mid;
    private String objectId;
    /**
     * Boxed, so a missing position is null, and unboxing it into an int throws
     * NullPointerException.
     */
    private Integer position;
    private Date expiresDate;
    /**
     * Read through getUsed and written through setUsed. Being a Boolean, null is a third state
     * distinct from false, and unboxing null throws NullPointerException.
     */
    private Boolean isUsed;

    /**
     * Each raw scope field holds JSON text written by the matching static setScope helper, or null
     * when no scope is set. Writing a field through its setRawScope method skips that
     * serialization, so the text must still be something JsonUtils.fromJsonMap can read.
     */
    private String rawScopeTitle;
    private String rawScopePeriodicity;
    private String rawScopeDay;
    private String rawScopeIssue;
    private String rawScopeYear;
    private String rawScopeMonth;
    private String rawScopeVersion;
    private String rawScopeNumber;

    /**
     * Links to other model records, stored by reference; null means no link, and the getters
     * return whatever is stored without any check.
     */
    private KCSale sale;
    private KCTerm term;



    public Date getExpiresDate() {
        return realmGet$expiresDate();
    }

    public String getMid() {
        return realmGet$mid();
    }

    public String getObjectId() {
        return realmGet$objectId();
    }

    public Integer getPosition() {
        return realmGet$position();
    }

    /**
     * Returns the unparsed JSON text. Use the static getScopeDay to get a map, including the
     * empty-map default when this is null.
     */
    public String getRawScopeDay() {
        return realmGet$rawScopeDay();
    }

    public String getRawScopeIssue() {
        return realmGet$rawScopeIssue();
    }

    public String getRawScopeMonth() {
        return realmGet$rawScopeMonth();
    }

    public String getRawScopeNumber() {
        return realmGet$rawScopeNumber();
    }

    public String getRawScopePeriodicity() {
        return realmGet$rawScopePeriodicity();
    }

    public String getRawScopeTitle() {
        return realmGet$rawScopeTitle();
    }

    public String getRawScopeVersion() {
        return realmGet$rawScopeVersion();
    }

    public String getRawScopeYear() {
        return realmGet$rawScopeYear();
    }

    public KCSale getSale() {
        return realmGet$sale();
    }

    public KCTerm getTerm() {
        return realmGet$term();
    }

    public Boolean getUsed() {
        return realmGet$isUsed();
    }

    public void setExpiresDate(Date expiresDate) {
        realmSet$expiresDate(expiresDate);
    }

    public void setMid(String mid) {
        realmSet$mid(mid);
    }

    public void setObjectId(String objectId) {
        realmSet$objectId(objectId);
    }

    public void setPosition(Integer position) {
        realmSet$position(position);
    }

    /**
     * Stores the string exactly as given. The static setScopeDay helper is the path that produces
     * this text from a map.
     */
    public void setRawScopeDay(String rawScopeDay) {
        realmSet$rawScopeDay(rawScopeDay);
    }

    public void setRawScopeIssue(String rawScopeIssue) {
        realmSet$rawScopeIssue(rawScopeIssue);
    }

    public void setRawScopeMonth(String rawScopeMonth) {
        realmSet$rawScopeMonth(rawScopeMonth);
    }

    public void setRawScopeNumber(String rawScopeNumber) {
        realmSet$rawScopeNumber(rawScopeNumber);
    }

    public void setRawScopePeriodicity(String rawScopePeriodicity) {
        realmSet$rawScopePeriodicity(rawScopePeriodicity);
    }

    public void setRawScopeTitle(String rawScopeTitle) {
        realmSet$rawScopeTitle(rawScopeTitle);
    }

    public void setRawScopeVersion(String rawScopeVersion) {
        realmSet$rawScopeVersion(rawScopeVersion);
    }

    public void setRawScopeYear(String rawScopeYear) {
        realmSet$rawScopeYear(rawScopeYear);
    }

    public void setSale(KCSale sale) {
        realmSet$sale(sale);
    }

    public void setTerm(KCTerm term) {
        realmSet$term(term);
    }

    /**
     * The only way to change the isUsed field from outside. Nothing in use sets it, so marking a
     * consumable used is left to whichever code calls this.
     */
    public void setUsed(Boolean used) {
        realmSet$isUsed(used);
    }












    /***********************
     * Realm Model Methods *
     ***********************/

    // Mid
    @Override
    public String realmGet$mid() {
        // These bodies touch only this object's own fields, so on an unmanaged instance a value
        // set here lives only in memory.
        return this.mid;
    }

    @Override
    public void realmSet$mid(String mid) {
        this.mid = mid;
    }

    // Object Identifier
    @Override
    public String realmGet$objectId() {
        return this.objectId;
    }

    @Override
    public void realmSet$objectId(String objectId) {
        this.objectId = objectId;
    }

    // Position
    @Override
    public Integer realmGet$position() {
        return this.position;
    }

    @Override
    public void realmSet$position(Integer position) {
        this.position = position;
    }

    // Expires Date
    @Override
    public Date realmGet$expiresDate() {
        // Returned as stored, with no comparison to the current time; nothing in this class treats
        // a past date as expired.
        return this.expiresDate;
    }

    @Override
    public void realmSet$expiresDate(Date expiresDate) {
        this.expiresDate = expiresDate;
    }

    // Is Used
    @Override
    public Boolean realmGet$isUsed() {
        // Returns the boxed value directly, so a record that never had setUsed called reports null
        // rather than false.
        return this.isUsed;
    }

    @Override
    public void realmSet$isUsed(Boolean isUsed) {
        this.isUsed = isUsed;
    }

    // Raw Scope Title
    @Override
    public String realmGet$rawScopeTitle() {
        return this.rawScopeTitle;
    }

    @Override
    public void realmSet$rawScopeTitle(String rawScopeTitle) {
        this.rawScopeTitle = rawScopeTitle;
    }

    // Raw Scope Periodicity
    @Override
    public String realmGet$rawScopePeriodicity() {
        return this.rawScopePeriodicity;
    }

    @Override
    public void realmSet$rawScopePeriodicity(String rawScopePeriodicity) {
        this.rawScopePeriodicity = rawScopePeriodicity;
    }

    // Raw Scope Day
    @Override
    public String realmGet$rawScopeDay() {
        return this.rawScopeDay;
    }

    @Override
    public void realmSet$rawScopeDay(String rawScopeDay) {
        this.rawScopeDay = rawScopeDay;
    }

    // Raw Scope Issue
    @Override
    public String realmGet$rawScopeIssue() {
        return this.rawScopeIssue;
    }

    @Override
    public void realmSet$rawScopeIssue(String rawScopeIssue) {
        this.rawScopeIssue = rawScopeIssue;
    }

    // Raw Scope Year
    @Override
    public String realmGet$rawScopeYear() {
        return this.rawScopeYear;
    }

    @Override
    public void realmSet$rawScopeYear(String rawScopeYear) {
        this.rawScopeYear = rawScopeYear;
    }

    // Raw Scope Month
    @Override
    public String realmGet$rawScopeMonth() {
        return this.rawScopeMonth;
    }

    @Override
    public void realmSet$rawScopeMonth(String rawScopeMonth) {
        this.rawScopeMonth = rawScopeMonth;
    }

    // Raw Scope Version
    @Override
    public String realmGet$rawScopeVersion() {
        return this.rawScopeVersion;
    }

    @Override
    public void realmSet$rawScopeVersion(String rawScopeVersion) {
        this.rawScopeVersion = rawScopeVersion;
    }

    // Raw Scope Number
    @Override
    public String realmGet$rawScopeNumber() {
        return this.rawScopeNumber;
    }

    @Override
    public void realmSet$rawScopeNumber(String rawScopeNumber) {
        this.rawScopeNumber = rawScopeNumber;
    }

    // Sale
    @Override
    public KCSale realmGet$sale() {
        return this.sale;
    }

    @Override
    public void realmSet$sale(KCSale sale) {
        // No null check, so passing null clears the sale link.
        this.sale = sale;
    }

    // Term
    @Override
    public KCTerm realmGet$term() {
        return this.term;
    }

    @Override
    public void realmSet$term(KCTerm term) {
        // Same as the sale link: null clears the term, and any other value replaces the previous
        // reference.
        this.term = term;
    }


}

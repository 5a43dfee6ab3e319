// Stands in for Realm Java: the proxy interface Realm's annotation processor generates for KCConsumable
// (the accessors the model overrides). The in-memory store uses the model instances themselves.
package io.realm;

import com.evdarix.lib.mlkc.model.KCSale;
import com.evdarix.lib.mlkc.model.KCTerm;

import java.util.Date;

/**
 * Pairs a getter and setter for every field of the consumable, including links to a KCSale and a
 * KCTerm; values are boxed, so null is a legal value for each.
 */
public interface KCConsumableRealmProxyInterface {

    String realmGet$mid();

    void realmSet$mid(String mid);

    String realmGet$objectId();

    void realmSet$objectId(String objectId);

    Integer realmGet$position();

    void realmSet$position(Integer position);

    Date realmGet$expiresDate();

    void realmSet$expiresDate(Date expiresDate);

    Boolean realmGet$isUsed();

    void realmSet$isUsed(Boolean isUsed);

    String realmGet$rawScopeTitle();

    void realmSet$rawScopeTitle(String rawScopeTitle);

    String realmGet$rawScopePeriodicity();

    void realmSet$rawScopePeriodicity(String rawScopePeriodicity);

    String realmGet$rawScopeDay();

    void realmSet$rawScopeDay(String rawScopeDay);

    String realmGet$rawScopeIssue();

    void realmSet$rawScopeIssue(String rawScopeIssue);

    String realmGet$rawScopeYear();

    void realmSet$rawScopeYear(String rawScopeYear);

    String realmGet$rawScopeMonth();

    void realmSet$rawScopeMonth(String rawScopeMonth);

    String realmGet$rawScopeVersion();

    void realmSet$rawScopeVersion(String rawScopeVersion);

    String realmGet$rawScopeNumber();

    void realmSet$rawScopeNumber(String rawScopeNumber);

    KCSale realmGet$sale();

    void realmSet$sale(KCSale sale);

    KCTerm realmGet$term();

    void realmSet$term(KCTerm term);
}

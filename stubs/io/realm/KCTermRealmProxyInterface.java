// Stands in for Realm Java: the proxy interface Realm's annotation processor generates for KCTerm
// (the accessors the model overrides). The in-memory store uses the model instances themselves.
package io.realm;

/**
 * Declares matching getter and setter pairs for all 15 term fields, grouped as getters then
 * setters; every value is a boxed or reference type and so may be null.
 */
public interface KCTermRealmProxyInterface {

    Boolean realmGet$isAvailable();

    String realmGet$kind();

    String realmGet$mid();

    String realmGet$name();

    String realmGet$objectId();

    Integer realmGet$position();

    String realmGet$productIdentifier();

    Integer realmGet$purchaseAttempts();

    Integer realmGet$purchaseSuccesses();

    String realmGet$rawInfo();

    String realmGet$rawScopeIssue();

    String realmGet$rawScopeTitle();

    String realmGet$rawScopeVersion();

    Integer realmGet$rawStatus();

    String realmGet$rawUserInfo();

    void realmSet$isAvailable(Boolean isAvailable);

    void realmSet$kind(String kind);

    void realmSet$mid(String mid);

    void realmSet$name(String name);

    void realmSet$objectId(String objectId);

    void realmSet$position(Integer position);

    void realmSet$productIdentifier(String productIdentifier);

    void realmSet$purchaseAttempts(Integer purchaseAttempts);

    void realmSet$purchaseSuccesses(Integer purchaseSuccesses);

    void realmSet$rawInfo(String rawInfo);

    void realmSet$rawScopeIssue(String rawScopeIssue);

    void realmSet$rawScopeTitle(String rawScopeTitle);

    void realmSet$rawScopeVersion(String rawScopeVersion);

    void realmSet$rawStatus(Integer rawStatus);

    void realmSet$rawUserInfo(String rawUserInfo);
}

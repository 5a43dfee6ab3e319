// Stands in for Realm Java: the proxy interface Realm's annotation processor generates for KCTitle
// (the accessors the model overrides). The in-memory store uses the model instances themselves.
package io.realm;

public interface KCTitleRealmProxyInterface {

    RealmList realmGet$categories();

    Boolean realmGet$inCatalog();

    String realmGet$info();

    String realmGet$mid();

    String realmGet$name();

    String realmGet$objectId();

    String realmGet$periodicity();

    Integer realmGet$position();

    String realmGet$rawUserInfo();

    void realmSet$inCatalog(Boolean inCatalog);

    void realmSet$info(String info);

    void realmSet$mid(String mid);

    void realmSet$name(String name);

    void realmSet$objectId(String objectId);

    void realmSet$periodicity(String periodicity);

    void realmSet$position(Integer position);

    void realmSet$rawUserInfo(String rawUserInfo);
}

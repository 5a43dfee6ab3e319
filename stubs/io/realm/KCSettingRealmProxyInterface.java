// Stands in for Realm Java: the proxy interface Realm's annotation processor generates for KCSetting
// (the accessors the model overrides). The in-memory store uses the model instances themselves.
package io.realm;

public interface KCSettingRealmProxyInterface {

    String realmGet$name();

    String realmGet$objectId();

    String realmGet$value();

    void realmSet$name(String name);

    void realmSet$objectId(String objectId);

    void realmSet$value(String value);
}

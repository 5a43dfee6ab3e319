// Stands in for Realm Java: the proxy interface Realm's annotation processor generates for KCVersion
// (the accessors the model overrides). The in-memory store uses the model instances themselves.
package io.realm;

import com.evdarix.lib.mlkc.model.KCTitle;

public interface KCVersionRealmProxyInterface {

    Boolean realmGet$inCatalog();

    Boolean realmGet$isMainVersion();

    String realmGet$mid();

    String realmGet$name();

    String realmGet$objectId();

    KCTitle realmGet$parentTitle();

    Integer realmGet$position();

    String realmGet$rawUserInfo();

    void realmSet$inCatalog(Boolean pInCatalog);

    void realmSet$isMainVersion(Boolean pIsMainVersion);

    void realmSet$mid(String pMid);

    void realmSet$name(String pName);

    void realmSet$objectId(String pObjectId);

    void realmSet$parentTitle(KCTitle pParentTitle);

    void realmSet$position(Integer pPosition);

    void realmSet$rawUserInfo(String pRawUserInfo);
}

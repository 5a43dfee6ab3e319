// Stands in for Realm Java: the proxy interface Realm's annotation processor generates for KCIssue
// (the accessors the model overrides). The in-memory store uses the model instances themselves.
package io.realm;

import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCVersion;

import java.util.Date;

/**
 * Lists all 25 getters first and then the 25 matching setters. Links to other issues (add-in
 * parent, preview parent) and to a KCVersion are plain object references. Numbers and flags are
 * boxed types, so each one can be null.
 */
public interface KCIssueRealmProxyInterface {

    KCIssue realmGet$addInParentIssue();

    Date realmGet$date();

    Integer realmGet$day();

    Boolean realmGet$hasRight();

    Boolean realmGet$hasRightFromCatalog();

    Boolean realmGet$inCatalog();

    Boolean realmGet$inLibrary();

    Boolean realmGet$isAddIn();

    Boolean realmGet$isFree();

    Boolean realmGet$isPreview();

    String realmGet$mid();

    Integer realmGet$month();

    String realmGet$name();

    Integer realmGet$number();

    Integer realmGet$numberOfArticles();

    String realmGet$objectId();

    KCVersion realmGet$parentVersion();

    Integer realmGet$position();

    KCIssue realmGet$previewParentIssue();

    String realmGet$productIdentifier();

    Integer realmGet$purchaseAttempts();

    Integer realmGet$purchaseSuccesses();

    Integer realmGet$rawStatus();

    String realmGet$rawUserInfo();

    Integer realmGet$year();

    void realmSet$addInParentIssue(KCIssue addInParentIssue);

    void realmSet$date(Date date);

    void realmSet$day(Integer day);

    void realmSet$hasRight(Boolean hasRight);

    void realmSet$hasRightFromCatalog(Boolean hasRightFromCatalog);

    void realmSet$inCatalog(Boolean inCatalog);

    void realmSet$inLibrary(Boolean inLibrary);

    void realmSet$isAddIn(Boolean isAddIn);

    void realmSet$isFree(Boolean isFree);

    void realmSet$isPreview(Boolean isPreview);

    void realmSet$mid(String mid);

    void realmSet$month(Integer month);

    void realmSet$name(String name);

    void realmSet$number(Integer number);

    void realmSet$numberOfArticles(Integer numberOfArticles);

    void realmSet$objectId(String objectId);

    void realmSet$parentVersion(KCVersion parentVersion);

    void realmSet$position(Integer position);

    void realmSet$previewParentIssue(KCIssue previewParentIssue);

    void realmSet$productIdentifier(String productIdentifier);

    void realmSet$purchaseAttempts(Integer purchaseAttempts);

    void realmSet$purchaseSuccesses(Integer purchaseSuccesses);

    void realmSet$rawStatus(Integer rawStatus);

    void realmSet$rawUserInfo(String rawUserInfo);

    void realmSet$year(Integer year);
}

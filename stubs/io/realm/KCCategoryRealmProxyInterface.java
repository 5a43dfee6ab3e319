// Stands in for Realm Java: the proxy interface Realm's annotation processor generates for KCCategory
// (the accessors the model overrides). The in-memory store uses the model instances themselves.
package io.realm;

import com.evdarix.lib.mlkc.model.KCCategory;

public interface KCCategoryRealmProxyInterface {

    String realmGet$mid();

    void realmSet$mid(String mid);

    String realmGet$objectId();

    void realmSet$objectId(String objectId);

    String realmGet$name();

    void realmSet$name(String name);

    Integer realmGet$position();

    void realmSet$position(Integer position);

    KCCategory realmGet$parentCategory();

    void realmSet$parentCategory(KCCategory parentCategory);

    RealmList realmGet$subCategories();

    RealmList realmGet$titles();
}

/*
 * Holds one category record for a Realm database: identifiers, a display name, an ordering
 * position, a link to a parent category and lists of child categories and titles. Each public
 * getter and setter forwards to the matching realmGet$ or realmSet$ method. On a plain instance
 * those methods read and write the fields. Realm's managed proxy subclasses override them, so the
 * same public API reaches the database when the object is managed. No method here checks or
 * transforms a value.
 */
package com.evdarix.lib.mlkc.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.KCCategoryRealmProxyInterface;

public class KCCategory extends RealmObject implements KCCategoryRealmProxyInterface {

    private String mid;
    private String objectId;
    private String name;
    /**
     * Boxed, so it can be null, and unboxing a null position into an int throws
     * NullPointerException.
     */
    private Integer position;
    /**
     * The parent link and the subCategories list are stored independently, so setting one side
     * never updates the other.
     */
    private KCCategory parentCategory;
    private RealmList<KCCategory> subCategories;
    private RealmList<KCTitle> titles;

    public String getMid() {
        return realmGet$mid();
    }

    public void setMid(String mid) {
        realmSet$mid(mid);
    }

    public String getObjectId() {
        return realmGet$objectId();
    }

    public void setObjectId(String objectId) {
        realmSet$objectId(objectId);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public Integer getPosition() {
        return realmGet$position();
    }

    public void setPosition(Integer position) {
        realmSet$position(position);
    }

    public KCCategory getParentCategory() {
        return realmGet$parentCategory();
    }

    public void setParentCategory(KCCategory parentCategory) {
        realmSet$parentCategory(parentCategory);
    }

    /**
     * realmGet$subCategories returns a raw RealmList, which is handed out here as
     * RealmList<KCCategory> through an unchecked conversion, so element types are not checked at
     * this point.
     */
    public RealmList<KCCategory> getSubCategories() {
        return realmGet$subCategories();
    }

    public void setSubCategories(RealmList<KCCategory> subCategories) {
        realmSet$subCategories(subCategories);
    }

    public RealmList<KCTitle> getTitles() {
        return realmGet$titles();
    }

    public void setTitles(RealmList<KCTitle> titles) {
        realmSet$titles(titles);
    }





    /***********************
     * Realm Model Methods *
     ***********************/

    // Mid
    @Override
    public String realmGet$mid() {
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

    // Name
    @Override
    public String realmGet$name() {
        return this.name;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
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

    // Parent Category
    @Override
    public KCCategory realmGet$parentCategory() {
        return this.parentCategory;
    }

    @Override
    public void realmSet$parentCategory(KCCategory parentCategory) {
        this.parentCategory = parentCategory;
    }

    // SubCategories
    @Override
    public RealmList realmGet$subCategories() {
        return this.subCategories;
    }

    /**
     * Takes a raw RealmList, so any element type compiles when this is called directly; only the
     * typed setSubCategories restricts callers to lists of KCCategory.
     */
    public void realmSet$subCategories(RealmList subCategories) {
        this.subCategories = subCategories;
    }

    // Titles
    @Override
    public RealmList realmGet$titles() {
        return this.titles;
    }

    /**
     * Also takes a raw RealmList, so the KCTitle element type is enforced only by setTitles.
     */
    public void realmSet$titles(RealmList titles) {
        this.titles = titles;
    }

}

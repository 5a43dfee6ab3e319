/*
 * Stores a catalog title as a Realm row, with static helpers that build its cover image URLs and
 * find its first version. All three cover helpers follow one pattern: a host taken from the task
 * queue's "title_covers" entry, with a fixed fallback, then a path built from the title's mid.
 * They differ only in the file name at the end. Public accessors go through the realmGet$ and
 * realmSet$ methods, so a managed Realm proxy can read and write the database while an unmanaged
 * instance uses the fields.
 */
package com.evdarix.lib.mlkc.model;

import com.evdarix.lib.mlkc.KioskCore;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.KCTitleRealmProxyInterface;

public class KCTitle extends RealmObject implements KCTitleRealmProxyInterface {
    private String objectId;

    /**
     * To-many link to KCCategory rows; on an unmanaged title it stays null until setCategories is
     * called.
     */
    private RealmList<KCCategory> categories;
    private Boolean inCatalog;
    private String info;
    private String mid;
    private String name;
    private String periodicity;
    private Integer position;
    /**
     * Raw user-info text, stored and returned as is; nothing in this class decodes it.
     */
    private String rawUserInfo;

    /**
     * The result is the host, then "/thumbnail/title/", the mid and "/front/catalog-cover.jpeg".
     * For host H and mid M that gives H/thumbnail/title/M/front/catalog-cover.jpeg. A null mid is
     * appended as the text "null", as StringBuilder does.
     */
    public static String cover(KCTitle title) {
        StringBuilder sb = new StringBuilder();
        sb.append(KioskCore.getTaskQueue().getHostUrl("title_covers", "http://static.kiosk.example")).append("/thumbnail/title/");
        sb.append(title.getMid());
        sb.append("/front/catalog-cover.jpeg");

        return sb.toString();
    }

    /**
     * Same path as cover, but the file name is catalog-cover-large.jpeg.
     */
    public static String coverLarge(KCTitle title) {
        StringBuilder sb = new StringBuilder();
        sb.append(KioskCore.getTaskQueue().getHostUrl("title_covers", "http://static.kiosk.example")).append("/thumbnail/title/");
        sb.append(title.getMid());
        sb.append("/front/catalog-cover-large.jpeg");

        return sb.toString();
    }

    /**
     * Same path as cover, but the file name is catalog-cover-thumbnail.jpeg.
     */
    public static String coverThumbnail(KCTitle title) {
        StringBuilder sb = new StringBuilder();
        sb.append(KioskCore.getTaskQueue().getHostUrl("title_covers", "http://static.kiosk.example")).append("/thumbnail/title/");
        sb.append(title.getMid());
        sb.append("/front/catalog-cover-thumbnail.jpeg");

        return sb.toString();
    }

    /**
     * Takes the first KCVersion whose linked parentTitle has this title's objectId. No sort is
     * applied, so with several versions the choice follows Realm's result order, and null is
     * returned when the title has none. The query runs on the Realm from KioskCore.getRealm(), so
     * the title's objectId must match a row there.
     */
    public static KCVersion getMainVersion(KCTitle title) {
        KCVersion mainVersion = KioskCore.getInstance().getRealm().where(KCVersion.class).equalTo("parentTitle.objectId", title.getObjectId()).findFirst();
        return mainVersion;
    }

    public RealmList<KCCategory> getCategories() {
        return realmGet$categories();
    }

    public Boolean getInCatalog() {
        return realmGet$inCatalog();
    }

    public String getInfo() {
        return realmGet$info();
    }

    public String getMid() {
        return realmGet$mid();
    }


    public String getName() {
        return realmGet$name();
    }

    public String getObjectId() {
        return realmGet$objectId();
    }

    public String getPeriodicity() {
        return realmGet$periodicity();
    }

    public Integer getPosition() {
        return realmGet$position();
    }

    public String getRawUserInfo() {
        return realmGet$rawUserInfo();
    }

    /**
     * These realmGet$ and realmSet$ methods implement the proxy interface by plain field access;
     * the categories pair uses the raw RealmList type.
     */
    @Override
    public RealmList realmGet$categories() {
        return categories;
    }

    @Override
    public Boolean realmGet$inCatalog() {
        return inCatalog;
    }

    @Override
    public String realmGet$info() {
        return info;
    }

    @Override
    public String realmGet$mid() {
        return mid;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$objectId() {
        return objectId;
    }

    @Override
    public String realmGet$periodicity() {
        return periodicity;
    }

    @Override
    public Integer realmGet$position() {
        return position;
    }

    @Override
    public String realmGet$rawUserInfo() {
        return rawUserInfo;
    }

    public void realmSet$categories(RealmList categories) {
        this.categories = categories;
    }

    @Override
    public void realmSet$inCatalog(Boolean inCatalog) {
        this.inCatalog = inCatalog;
    }

    @Override
    public void realmSet$info(String info) {
        this.info = info;
    }

    @Override
    public void realmSet$mid(String mid) {
        this.mid = mid;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$objectId(String objectId) {
        this.objectId = objectId;
    }

    @Override
    public void realmSet$periodicity(String periodicity) {
        this.periodicity = periodicity;
    }

    @Override
    public void realmSet$position(Integer position) {
        this.position = position;
    }

    @Override
    public void realmSet$rawUserInfo(String rawUserInfo) {
        this.rawUserInfo = rawUserInfo;
    }

    public void setCategories(RealmList<KCCategory> categories) {
        realmSet$categories(categories);
    }

    public void setInCatalog(Boolean inCatalog) {
        realmSet$inCatalog(inCatalog);
    }

    public void setInfo(String info) {
        realmSet$info(info);
    }

    public void setMid(String mid) {
        realmSet$mid(mid);
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public void setObjectId(String objectId) {
        realmSet$objectId(objectId);
    }


    public void setPeriodicity(String periodicity) {
        realmSet$periodicity(periodicity);
    }

    public void setPosition(Integer position) {
        realmSet$position(position);
    }

    public void setRawUserInfo(String rawUserInfo) {
        realmSet$rawUserInfo(rawUserInfo);
    }
}

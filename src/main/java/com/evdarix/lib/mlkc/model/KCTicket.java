/*
 * Stores a ticket as a Realm row: an objectId, a mid, an expiration date, a used flag, a lifetime
 * and a link to one KCIssueRelease, with no logic beyond getters and setters. Each public accessor
 * calls the matching realmGet$ or realmSet$ method, so a managed Realm proxy can serve the value
 * from the database while an unmanaged instance uses the field.
 */
package com.evdarix.lib.mlkc.model;

import io.realm.RealmObject;
import io.realm.KCTicketRealmProxyInterface;

import java.util.Date;

public class KCTicket extends RealmObject implements KCTicketRealmProxyInterface {
    private String objectId;

    /**
     * Boxed types let each column be null, and none has a default here, so a new unmanaged ticket
     * starts with all of them null.
     */
    private Date expirationDate;
    private Boolean isUsed;
    private Long lifetime;
    private String mid;

    /**
     * Link to another Realm object; it is null until setIssueRelease stores one.
     */
    private KCIssueRelease issueRelease;

    public Date getExpirationDate() {
        return realmGet$expirationDate();
    }

    public Boolean getIsUsed() {
        return realmGet$isUsed();
    }

    public KCIssueRelease getIssueRelease() {
        return realmGet$issueRelease();
    }

    public Long getLifetime() {
        return realmGet$lifetime();
    }

    public String getMid() {
        return realmGet$mid();
    }

    public String getObjectId() {
        return realmGet$objectId();
    }

    /**
     * These realmGet$ and realmSet$ methods implement the proxy interface by plain field access.
     */
    @Override
    public Date realmGet$expirationDate() {
        return expirationDate;
    }

    @Override
    public Boolean realmGet$isUsed() {
        return isUsed;
    }

    @Override
    public KCIssueRelease realmGet$issueRelease() {
        return issueRelease;
    }

    @Override
    public Long realmGet$lifetime() {
        return lifetime;
    }

    @Override
    public String realmGet$mid() {
        return mid;
    }

    @Override
    public String realmGet$objectId() {
        return objectId;
    }

    @Override
    public void realmSet$expirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }

    @Override
    public void realmSet$isUsed(Boolean isUsed) {
        this.isUsed = isUsed;
    }

    @Override
    public void realmSet$issueRelease(KCIssueRelease issueRelease) {
        this.issueRelease = issueRelease;
    }

    @Override
    public void realmSet$lifetime(Long lifetime) {
        this.lifetime = lifetime;
    }

    @Override
    public void realmSet$mid(String mid) {
        this.mid = mid;
    }

    @Override
    public void realmSet$objectId(String objectId) {
        this.objectId = objectId;
    }

    public void setExpirationDate(Date expirationDate) {
        realmSet$expirationDate(expirationDate);
    }

    public void setIsUsed(Boolean isUsed) {
        realmSet$isUsed(isUsed);
    }

    public void setIssueRelease(KCIssueRelease issueRelease) {
        realmSet$issueRelease(issueRelease);
    }

    public void setLifetime(Long lifetime) {
        realmSet$lifetime(lifetime);
    }

    public void setMid(String mid) {
        realmSet$mid(mid);
    }

    public void setObjectId(String objectId) {
        realmSet$objectId(objectId);
    }
}

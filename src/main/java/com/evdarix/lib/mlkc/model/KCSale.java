package com.evdarix.lib.mlkc.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.util.Date;

/**
 * A sale ties a member to a term, with an optional expiration date and a renewal flag.
 */
public class KCSale extends RealmObject {

    @PrimaryKey
    private String objectId;

    @Required
    private String mid;

    /**
     * Realm link; it may be null when no member is attached.
     */
    private KCMember member;

    private KCTerm term;

    /**
     * May be null; nothing here checks it against the current date.
     */
    private Date expirationDate;

    /**
     * Primitive, so it defaults to false and can never be null, unlike KCMember's flags.
     */
    private boolean automaticRenew;

    /**
     * JSON text; no helper here parses it, unlike KCMember.getInfo.
     */
    private String rawInfo;

    public boolean getAutomaticRenew() {
        return automaticRenew;
    }

    /**
     * Get the expiration date.
     *
     * @return the expiration date
     */
    public Date getExpirationDate() {
        return expirationDate;
    }

    /**
     * Get the member.
     *
     * @return the member
     */
    public KCMember getMember() {
        return member;
    }

    public String getMid() {
        return mid;
    }

    /**
     * Get the Realm object ID.
     *
     * @return the Realm object ID
     */
    public String getObjectId() {
        return objectId;
    }

    public String getRawInfo() {
        return rawInfo;
    }

    /**
     * Get term.
     * @return the term
     */
    public KCTerm getTerm() {
        return term;
    }

    /**
     * Set automatic renew.
     * @param automaticRenew true for automatic renew, false otherwise
     */
    public void setAutomaticRenew(boolean automaticRenew) {
        this.automaticRenew = automaticRenew;
    }

    /**
     * Set the expiration date.
     * @param expirationDate the expiration date
     */
    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }

    /**
     * Set the member.
     * @param member the member
     */
    public void setMember(KCMember member) {
        this.member = member;
    }

    /**
     * Set the MID.
     * @param mid the MID
     */
    public void setMid(String mid) {
        this.mid = mid;
    }

    /**
     * set the Realm object ID
     * @param objectId the Realm object ID
     */
    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    /**
     * Set the raw info (JSON).
     * @param rawInfo the raw info
     */
    public void setRawInfo(String rawInfo) {
        this.rawInfo = rawInfo;
    }

    /**
     * Set the term.
     * @param term the term
     */
    public void setTerm(KCTerm term) {
        this.term = term;
    }

}

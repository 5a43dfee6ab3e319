package com.evdarix.lib.mlkc.model;

import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.util.Date;

/**
 * A right grants content display depending on the associated term.
 */
public class KCRight extends RealmObject {

    /**
     * Apply the right's filters on the given issue query.
     * @param right the right
     * @param queryBuilder the issue query builder
     * @return the given query builder with filters applied to it
     */
    public static RealmQuery<KCIssue> applyFiltersOnIssueQuery(KCRight right, RealmQuery<KCIssue> queryBuilder) {
        // Each non-null field adds one more filter, all combined with AND. A right with every
        // field null leaves the query unchanged and so matches every issue.
        if (right.getTitleMid() != null) {
            // The title is reached through the issue's parentVersion link, then parentTitle.
            queryBuilder = queryBuilder.equalTo("parentVersion.parentTitle.mid", right.getTitleMid());
        }

        if (right.getVersionMid() != null) {
            queryBuilder = queryBuilder.equalTo("parentVersion.mid", right.getVersionMid());
        }

        if (right.getIssueMid() != null) {
            queryBuilder = queryBuilder.equalTo("mid", right.getIssueMid());
        }

        if (right.getIssueDate() != null) {
            queryBuilder = queryBuilder.equalTo("date", right.getIssueDate());
        }

        // issue date range start
        if (right.getIssueDateStart() != null) {
            // The range start is passed as stored, with the same date field as the exact match.
            queryBuilder = queryBuilder.greaterThanOrEqualTo("date", right.getIssueDateStart());
        }

        // issue date range end
        if (right.getIssueDateEnd() != null) {
            queryBuilder = queryBuilder.lessThanOrEqualTo("date", right.getIssueDateEnd());
        }

        if (right.getIssueNumber() != null) {
            queryBuilder = queryBuilder.equalTo("number", right.getIssueNumber());
        }

        // issue number range start
        if (right.getIssueNumberStart() != null) {
            // The range bounds are unboxed; only non-null bounds reach this call.
            queryBuilder = queryBuilder.greaterThanOrEqualTo("number", right.getIssueNumberStart().intValue());
        }

        // issue number range end
        if (right.getIssueNumberEnd() != null) {
            queryBuilder = queryBuilder.lessThanOrEqualTo("number", right.getIssueNumberEnd().intValue());
        }

        // Callers must use the returned builder rather than assume the argument was changed in
        // place.
        return queryBuilder;
    }

    /**
     * Primary key; mid is a separate required identifier.
     */
    @PrimaryKey
    private String objectId;
    @Required
    private String mid;

    /**
     * Reference to an account MID.
     */
    @Index @Required
    private String accountMid;

    /**
     * Reference to a KCTerm.
     */
    @Index
    private String termMid;

    // Reference fields

    /**
     * Reference to a KCTitle.
     */
    @Index
    private String titleMid;

    /**
     * Reference to a KCVersion.
     */
    @Index
    private String versionMid;

    /**
     * Reference to a KCIssue.
     */
    @Index
    private String issueMid;

    // Issue selection

    private Date issueDate;

    /**
     * Range bounds are independent: either may be set alone, and both apply together with
     * issueDate if that is set too.
     */
    private Date issueDateStart;

    private Date issueDateEnd;

    /**
     * Exact number and range bounds can be combined; each one that is set narrows the query
     * further.
     */
    private Integer issueNumber;

    private Integer issueNumberStart;

    private Integer issueNumberEnd;

    /**
     * Get account MID.
     * @return the account MID
     */
    public String getAccountMid() {
        return accountMid;
    }

    /**
     * Get exact issue date.
     * @return the exact issue date or null if it must not be used
     */
    public Date getIssueDate() {
        return issueDate;
    }

    /**
     * Get issue date range end.
     * @return the issue date range end or null if it must not be used
     */
    public Date getIssueDateEnd() {
        return issueDateEnd;
    }

    /**
     * Get issue date range start.
     * @return the issue date range start or null if it must not be used
     */
    public Date getIssueDateStart() {
        return issueDateStart;
    }

    /**
     * Get exact issue MID.
     * @return the exact issue MID or null if it must not be used
     */
    public String getIssueMid() {
        return issueMid;
    }

    /**
     * Get exact issue number.
     * @return the exact issue number or null if it must not be used
     */
    public Integer getIssueNumber() {
        return issueNumber;
    }

    /**
     * Get issue number range end.
     * @return the issue number range end or null if it must not be used
     */
    public Integer getIssueNumberEnd() {
        return issueNumberEnd;
    }

    /**
     * Get issue number range start.
     * @return the issue number range start or null if it must not be used
     */
    public Integer getIssueNumberStart() {
        return issueNumberStart;
    }

    /**
     * Get MID.
     * @return the MID
     */
    public String getMid() {
        return mid;
    }

    /**
     * Get Realm object ID.
     * @return the Realm object ID
     */
    public String getObjectId() {
        return objectId;
    }

    /**
     * Get term MID.
     * @return the term MID
     */
    public String getTermMid() {
        return termMid;
    }

    /**
     * Get exact title MID.
     * @return the exact title MID or null if not granting a whole title
     */
    public String getTitleMid() {
        return titleMid;
    }

    /**
     * Get exact version MID.
     * @return the exact version MID or null if not granting a whole version
     */
    public String getVersionMid() {
        return versionMid;
    }

    /**
     * Set account MID.
     * @param accountMid the account MID
     */
    public void setAccountMid(String accountMid) {
        this.accountMid = accountMid;
    }

    /**
     * Set exact issue date.
     * @param issueDate the exact issue date
     */
    public void setIssueDate(Date issueDate) {
        this.issueDate = issueDate;
    }

    /**
     * Set issue date range end.
     * @param issueDateEnd the issue date range end
     */
    public void setIssueDateEnd(Date issueDateEnd) {
        this.issueDateEnd = issueDateEnd;
    }

    /**
     * Set issue date range start.
     * @param issueDateStart the issue date range start
     */
    public void setIssueDateStart(Date issueDateStart) {
        this.issueDateStart = issueDateStart;
    }

    /**
     * Set exact issue MID.
     * @param issueMid the exact issue MID
     */
    public void setIssueMid(String issueMid) {
        this.issueMid = issueMid;
    }

    /**
     * Set exact issue number.
     * @param issueNumber the exact issue number
     */
    public void setIssueNumber(Integer issueNumber) {
        this.issueNumber = issueNumber;
    }

    /**
     * Set issue number range end.
     * @param issueNumberEnd the issue number range end
     */
    public void setIssueNumberEnd(Integer issueNumberEnd) {
        this.issueNumberEnd = issueNumberEnd;
    }

    /**
     * Set issue number range start.
     * @param issueNumberStart the issue number range start
     */
    public void setIssueNumberStart(Integer issueNumberStart) {
        this.issueNumberStart = issueNumberStart;
    }

    /**
     * Set MID.
     * @param mid the MID
     */
    public void setMid(String mid) {
        this.mid = mid;
    }

    /**
     * Set Realm object ID.
     * @param objectId the Realm object ID
     */
    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    /**
     * Set term MID.
     * @param termMid the term MID
     */
    public void setTermMid(String termMid) {
        this.termMid = termMid;
    }

    /**
     * Set exact title MID.
     * @param titleMid the exact title MID or null
     */
    public void setTitleMid(String titleMid) {
        this.titleMid = titleMid;
    }

    /**
     * Set exact version MID.
     * @param versionMid the exact version MID or null
     */
    public void setVersionMid(String versionMid) {
        this.versionMid = versionMid;
    }

}

package com.evdarix.lib.mlkc.model;

import io.realm.RealmObject;
import io.realm.KCIssueArticleRealmProxyInterface;

/**
 * Realm model for one article within an issue. It records the article's position, title, abstract,
 * rubric and the page it starts on.
 */
public class KCIssueArticle extends RealmObject implements KCIssueArticleRealmProxyInterface {

    public static final String TAG = KCIssueArticle.class.getSimpleName();


    private String objectId;
    /**
     * Boxed and nullable. Code that orders articles by position must handle a missing value before
     * unboxing.
     */
    private Integer position;
    private String title;
    private String abstractText;
    private String rubricName;

    /**
     * May be null when no start page is known. Unboxing it without a check throws
     * NullPointerException.
     */
    private Integer startPage;

    private KCIssue issue;

    /**
     * The object identifier.
     *
     * @return the object identifier.
     */
    public String getObjectId() {
        return realmGet$objectId();
    }

    /**
     * Sets the object identifier.
     *
     * @param objectId the object identifier.
     */
    public void setObjectId(String objectId) {
        realmSet$objectId(objectId);
    }

    /**
     * The position of the object.
     *
     * @return the object position.
     */
    public Integer getPosition() {
        return realmGet$position();
    }

    /**
     * Sets the object position.
     *
     * @param position the object position.
     */
    public void setPosition(Integer position) {
        realmSet$position(position);
    }

    /**
     * The issue article title.
     *
     * @return the issue article title.
     */
    public String getTitle() {
        return realmGet$title();
    }

    /**
     * Sets the issue article title.
     *
     * @param title the issue article title.
     */
    public void setTitle(String title) {
        realmSet$title(title);
    }

    /**
     * The issue article abstract text.
     *
     * @return the issue article abstract text.
     */
    public String getAbstractText() {
        return realmGet$abstractText();
    }

    /**
     * Sets the issue article abstract text.
     *
     * @param abstractText the issue article abstract text.
     */
    public void setAbstractText(String abstractText) {
        realmSet$abstractText(abstractText);
    }

    public String getRubricName() {
        return realmGet$rubricName();
    }

    public void setRubricName(String rubricName) {
        realmSet$rubricName(rubricName);
    }

    /**
     * Like every setter here, on a managed object this must run inside a Realm write transaction.
     */
    public void setStartPage(Integer startPage) {
        realmSet$startPage(startPage);
    }

    public Integer getStartPage() {
        return realmGet$startPage();
    }

    /**
     * The Issue to which the article is associated.
     *
     * @return the related Issue.
     */
    public KCIssue getIssue() {
        return realmGet$issue();
    }

    /**
     * Associates the issue article to an Issue.
     *
     * @param issue the related Issue.
     */
    public void setIssue(KCIssue issue) {
        // Only this article's link is set. This class holds no back-reference list, so any list of
        // articles kept on the issue side is not updated here.
        realmSet$issue(issue);
    }















    /***********************
     * Realm Model Methods *
     ***********************/

    @Override
    public String realmGet$objectId() {
        // A managed Realm proxy overrides these accessors, which is why the public getters and
        // setters call them instead of touching the fields directly.
        return objectId;
    }

    @Override
    public void realmSet$objectId(String objectId) {
        this.objectId = objectId;
    }

    @Override
    public Integer realmGet$position() {
        return position;
    }

    @Override
    public void realmSet$position(Integer position) {
        this.position = position;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public String realmGet$abstractText() {
        return abstractText;
    }

    @Override
    public void realmSet$abstractText(String abstractText) {
        this.abstractText = abstractText;
    }

    @Override
    public String realmGet$rubricName() {
        return rubricName;
    }

    @Override
    public void realmSet$rubricName(String rubricName) {
        this.rubricName = rubricName;
    }

    @Override
    public void realmSet$startPage(Integer startPage) {
        this.startPage = startPage;
    }

    @Override
    public Integer realmGet$startPage() {
        return this.startPage;
    }

    @Override
    public KCIssue realmGet$issue() {
        return issue;
    }

    @Override
    public void realmSet$issue(KCIssue issue) {
        this.issue = issue;
    }

}

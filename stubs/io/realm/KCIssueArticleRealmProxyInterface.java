// Stands in for Realm Java: the proxy interface Realm's annotation processor generates for KCIssueArticle
// (the accessors the model overrides). The in-memory store uses the model instances themselves.
package io.realm;

import com.evdarix.lib.mlkc.model.KCIssue;

public interface KCIssueArticleRealmProxyInterface {

    String realmGet$objectId();

    void realmSet$objectId(String objectId);

    Integer realmGet$position();

    void realmSet$position(Integer position);

    String realmGet$title();

    void realmSet$title(String title);

    String realmGet$abstractText();

    void realmSet$abstractText(String abstractText);

    String realmGet$rubricName();

    void realmSet$rubricName(String rubricName);

    void realmSet$startPage(Integer startPage);

    Integer realmGet$startPage();

    KCIssue realmGet$issue();

    void realmSet$issue(KCIssue issue);
}

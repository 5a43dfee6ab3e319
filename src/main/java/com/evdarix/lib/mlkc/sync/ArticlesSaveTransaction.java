/*
 * Replaces the stored articles of one issue with the articles listed in the summary response, all
 * in a single Realm write transaction. It runs on the background Realm after
 * IssueSummaryResponseHandler has checked the response, and it reads the issue from that handler.
 * After the commit it reports success to the IssueSummaryOperation three owner links up, which
 * ends the summary chain.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.core.RealmTask;
import com.evdarix.lib.mlkc.model.KCIssueArticle;
import com.evdarix.lib.mlkc.utilities.backup.LogExporter;
import com.evdarix.lib.mlkc.utilities.backup.NestedMapAccessor;
import com.evdarix.lib.mlkc.utilities.backup.RealmBackupUtils;

import java.util.List;
import java.util.Map;

import io.realm.Realm;

/**
 * Deletes old articles and creates new ones from the issue summary.
 */
class ArticlesSaveTransaction implements RealmTask {

    final IssueSummaryResponseHandler owner;
    final List summaries;

    ArticlesSaveTransaction(IssueSummaryResponseHandler owner, List summaries) {
        this.owner = owner;
        this.summaries = summaries;
    }

    @Override
    public void run(Realm realm) {
        realm.beginTransaction();

        // Every article linked to this issue is removed first, so a rubric or article that is
        // missing from the response does not survive the update.
        realm.where(KCIssueArticle.class).equalTo("issue.objectId", this.owner.issue.getObjectId()).findAll().deleteAllFromRealm();

        // One counter spans all rubrics, so positions run on without restarting: rubrics with 2
        // and 3 articles give positions 0 to 4 and an article count of 5.
        Integer position = 0;
        for (Map<String, Object> summary : (List<Map<String, Object>>) this.summaries) {
            String rubric = NestedMapAccessor.getNonEmptyString(summary, "rubric");

            List<Map<String, Object>> articleEntries = NestedMapAccessor.getListOfMaps(summary, "article");
            // A rubric without an article list adds no rows and does not advance the position.
            if (articleEntries == null) {
                continue;
            }

            for (Map<String, Object> articleEntry : articleEntries) {
                KCIssueArticle article = RealmBackupUtils.createWithObjectId(realm, KCIssueArticle.class);
                article.setIssue(this.owner.issue);
                article.setPosition(position++);
                article.setTitle(NestedMapAccessor.getString(articleEntry, "title"));
                article.setStartPage(NestedMapAccessor.getInt(articleEntry, "page"));
                article.setAbstractText(NestedMapAccessor.getString(articleEntry, "summary"));
                article.setRubricName(rubric);
            }
        }

        // The count is set before the commit, so it is written together with the articles it
        // counts; an empty response gives 0.
        this.owner.issue.setNumberOfArticles(position);

        realm.commitTransaction();

        LogExporter.logInfo(IssueSummaryOperation.TAG, "Retrieved " + position + " articles from issue summary");

        owner.owner.owner.succeed(new TermsSyncStub());
    }
}

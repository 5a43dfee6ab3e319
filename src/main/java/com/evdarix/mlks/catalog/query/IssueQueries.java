package com.evdarix.mlks.catalog.query;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCTitle;
import com.evdarix.lib.mlkc.model.KCVersion;

import io.realm.RealmResults;
import io.realm.Sort;

/**
 * Various helper methods that query the database for {@link KCIssue}s.
 */
public final class IssueQueries {

    /**
     * Finds the issue sharing the mid of the given one that comes first by descending position.
     *
     * @param parent the issue to look up
     * @return the found {@link KCIssue} if any, the given issue otherwise
     */
    public static KCIssue findLatestIssue(KCIssue parent) {
        // Query the issues with the same mid
        RealmResults<KCIssue> children = KioskCore.getInstance().getRealm()
                .where(KCIssue.class)
                .equalTo("mid", parent.getMid())
                .findAllSorted("position", Sort.DESCENDING);
        // If any available, take from top
        if (children.size() != 0) {
            return children.first();
        } else {
            // This method never returns null, since a null parent would already have thrown on
            // getMid().
            return parent;
        }
    }

    /**
     * Finds the latest published issue for a given title using its catalog version.
     *
     * @param title the {@link KCTitle}
     * @return the {@link KCIssue} if any
     */
    public static KCIssue findLatestIssueForTitle(KCTitle title) {
        // Query the published issues for the title using its catalog version
        KCVersion version = CatalogLookup.findVersion(title);
        // findVersion gives null when neither the setting rule nor the title search finds an
        // in-catalog version, and then there is nothing to look up.
        if (version != null) {
            // Preview and add-in issues are excluded, so only regular issues of this catalog
            // version are candidates.
            RealmResults<KCIssue> issues = KioskCore.getInstance().getRealm()
                    .where(KCIssue.class)
                    .equalTo("isPreview", false)
                    .equalTo("isAddIn", false)
                    .equalTo("parentVersion.objectId", version.getObjectId())
                    .findAll()
                    .sort("date", Sort.DESCENDING);
            // An empty result falls through to null, so callers must handle a title with no
            // published issue.
            if (issues.size() > 0) {
                return issues.first();
            }
        }
        // No issues to be found
        return null;
    }

}

/*
 * Builds in-memory indexes over the Realm catalog by scanning every stored object of a model type
 * on each call, so each map is a snapshot that later writes do not update. The map methods read
 * from the Realm, while filterVersionsInCatalog, filterIssuesInCatalog and groupInCatalogIssues
 * only reshape a map already built, keeping entries whose inCatalog is exactly TRUE. Most methods
 * drop objects missing a key field rather than storing them under a null key. The private put and
 * add helpers create the inner map or list on first use, so an outer key exists only once a value
 * is stored under it.
 */
package com.evdarix.lib.mlkc.utilities.backup;

import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.mlkc.model.KCRight;
import com.evdarix.lib.mlkc.model.KCTitle;
import com.evdarix.lib.mlkc.model.KCVersion;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Snapshots of the stored catalog as lookup maps, for the catalog and rights syncs. Two-level maps
 * are read with dotted keys "<outer>.<inner>" through NestedMapAccessor. Regular issues are those
 * that are neither previews nor add-ins.
 */
public class CatalogMaps {

    /**
     * Every title by mid.
     */
    public static Map<String, KCTitle> mapTitles(Realm realm) {
        // A later title with the same mid replaces the earlier one, so only one title per mid
        // survives, chosen by findAll order.
        Map<String, KCTitle> result = new HashMap<>();
        for (KCTitle title : realm.where(KCTitle.class).findAll()) {
            if (title.getMid() != null) result.put(title.getMid(), title);
        }
        return result;
    }

    /**
     * Versions with a parent title, keyed "<version mid>.<title objectId>".
     */
    public static Map<String, Map<String, KCVersion>> mapVersionsByParentTitle(Realm realm) {
        Map<String, Map<String, KCVersion>> result = new HashMap<>();
        for (KCVersion version : realm.where(KCVersion.class).findAll()) {
            // Versions missing either key are dropped here rather than stored under a null key.
            if (version.getMid() == null || version.getParentTitle() == null) continue;
            // A version with mid "v1" under title objectId "t9" lands at
            // result.get("v1").get("t9"), which NestedMapAccessor reads as "v1.t9".
            put(result, version.getMid(), version.getParentTitle().getObjectId(), version);
        }
        return result;
    }

    /**
     * The in-catalog versions of mapVersionsByParentTitle, grouped by title objectId.
     */
    public static Map<String, List<KCVersion>> filterVersionsInCatalog(Map<String, Map<String, KCVersion>> versions) {
        Map<String, List<KCVersion>> result = new HashMap<>();
        // The outer mid keys are discarded and each inner key, the title objectId, becomes the
        // group key, so versions with different mids under one title share a list.
        for (Map<String, KCVersion> byTitle : versions.values()) {
            for (Map.Entry<String, KCVersion> entry : byTitle.entrySet()) {
                // Boolean.TRUE.equals treats a null inCatalog as not in catalog.
                if (Boolean.TRUE.equals(entry.getValue().getInCatalog()))
                    add(result, entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    /**
     * Regular issues grouped by parent version objectId.
     */
    public static Map<String, List<KCIssue>> mapIssuesByParentVersion(Realm realm) {
        Map<String, List<KCIssue>> result = new HashMap<>();
        for (KCIssue issue : realm.where(KCIssue.class).findAll()) {
            // isRegular has already checked getParentVersion for null, so this lookup cannot fail
            // on that.
            if (isRegular(issue)) add(result, issue.getParentVersion().getObjectId(), issue);
        }
        return result;
    }

    /**
     * Regular issues keyed "<version objectId>.<issue mid>".
     */
    public static Map<String, Map<String, KCIssue>> mapIssuesByParentVersionAndMid(Realm realm) {
        Map<String, Map<String, KCIssue>> result = new HashMap<>();
        for (KCIssue issue : realm.where(KCIssue.class).findAll()) {
            // Unlike mapIssuesByParentVersion, issues without a mid are left out here.
            if (isRegular(issue) && issue.getMid() != null)
                put(result, issue.getParentVersion().getObjectId(), issue.getMid(), issue);
        }
        return result;
    }

    /**
     * The in-catalog entries of a two-level issue map, with the same keys.
     */
    public static Map<String, Map<String, KCIssue>> filterIssuesInCatalog(Map<String, Map<String, KCIssue>> issues) {
        Map<String, Map<String, KCIssue>> result = new HashMap<>();
        for (Map.Entry<String, Map<String, KCIssue>> outer : issues.entrySet()) {
            for (Map.Entry<String, KCIssue> inner : outer.getValue().entrySet()) {
                if (Boolean.TRUE.equals(inner.getValue().getInCatalog()))
                    put(result, outer.getKey(), inner.getKey(), inner.getValue());
            }
        }
        return result;
    }

    /**
     * Previews keyed "<preview mid>.<parent issue objectId>".
     */
    public static Map<String, Map<String, KCIssue>> mapPreviewIssues(Realm realm) {
        Map<String, Map<String, KCIssue>> result = new HashMap<>();
        // The isPreview condition runs inside the Realm query, so only preview rows are loaded
        // before the mid and parent checks.
        for (KCIssue issue : realm.where(KCIssue.class).equalTo("isPreview", true).findAll()) {
            if (issue.getMid() != null && issue.getPreviewParentIssue() != null)
                put(result, issue.getMid(), issue.getPreviewParentIssue().getObjectId(), issue);
        }
        return result;
    }

    /**
     * Add-ins keyed "<add-in mid>.<parent issue objectId>".
     */
    public static Map<String, Map<String, KCIssue>> mapAddInIssues(Realm realm) {
        Map<String, Map<String, KCIssue>> result = new HashMap<>();
        for (KCIssue issue : realm.where(KCIssue.class).equalTo("isAddIn", true).findAll()) {
            if (issue.getMid() != null && issue.getAddInParentIssue() != null)
                put(result, issue.getMid(), issue.getAddInParentIssue().getObjectId(), issue);
        }
        return result;
    }

    /**
     * The in-catalog issues of a "<mid>.<parent objectId>" map (previews or add-ins), grouped by
     * parent objectId.
     */
    public static Map<String, List<KCIssue>> groupInCatalogIssues(Map<String, Map<String, KCIssue>> issues) {
        Map<String, List<KCIssue>> result = new HashMap<>();
        for (Map<String, KCIssue> byParent : issues.values()) {
            // Here the inner key is the parent issue objectId, so each list holds the in-catalog
            // previews or add-ins of one parent.
            for (Map.Entry<String, KCIssue> entry : byParent.entrySet()) {
                if (Boolean.TRUE.equals(entry.getValue().getInCatalog()))
                    add(result, entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    /**
     * Releases keyed "<issue objectId>.<format>".
     */
    public static Map<String, Map<String, KCIssueRelease>> mapIssueReleases(Realm realm) {
        Map<String, Map<String, KCIssueRelease>> result = new HashMap<>();
        // Two releases with the same parent and format collapse to one entry, and the later one in
        // findAll order wins.
        for (KCIssueRelease release : realm.where(KCIssueRelease.class).findAll()) {
            if (release.getParentIssue() != null && release.getFormat() != null)
                put(result, release.getParentIssue().getObjectId(), release.getFormat(), release);
        }
        return result;
    }

    /**
     * Every right by mid.
     */
    public static Map<String, KCRight> mapRights(Realm realm) {
        Map<String, KCRight> result = new HashMap<>();
        for (KCRight right : realm.where(KCRight.class).findAll()) {
            if (right.getMid() != null) result.put(right.getMid(), right);
        }
        return result;
    }

    private static boolean isRegular(KCIssue issue) {
        // A null isPreview or isAddIn counts as false, so an issue with a parent version and
        // neither flag set to TRUE is regular.
        return issue.getParentVersion() != null
                && !Boolean.TRUE.equals(issue.getIsPreview()) && !Boolean.TRUE.equals(issue.getIsAddIn());
    }

    private static <E> void put(Map<String, Map<String, E>> map, String outerKey, String innerKey, E value) {
        Map<String, E> inner = map.get(outerKey);
        // The inner map is made on the first use of an outer key and reused afterwards, and a
        // repeated inner key overwrites the earlier value.
        if (inner == null) {
            inner = new HashMap<>();
            map.put(outerKey, inner);
        }
        inner.put(innerKey, value);
    }

    private static <E> void add(Map<String, List<E>> map, String key, E value) {
        // Lists keep insertion order and allow duplicates, unlike the inner maps built by put.
        List<E> list = map.get(key);
        if (list == null) {
            list = new ArrayList<>();
            map.put(key, list);
        }
        list.add(value);
    }
}

/*
 * Holds the issues parsed from the on-disk library file and shares one loaded catalog across the
 * process. getInstance loads it lazily from "library.data" in the app's external files dir. It
 * falls back to "library.backup.data" when the main file cannot be read or parsed. If storage is
 * not mounted or both files fail, the result is null and is not cached, so the next call tries
 * again. The issue list is synchronized, and lookups by mid also hold the class-wide lock.
 */
package com.evdarix.lib.mlkc.catalog;

import android.os.Environment;

import org.apache.commons.io.IOUtils;

import com.evdarix.lib.mlkc.KioskCore;

import java.io.FileInputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IssueCatalog {
    private static final Object lock = new Object();
    private static transient IssueCatalog instance;

    private List<Issue> issues;

    /**
     * Entries are added in array order. A JSONException at any entry stops the loop but keeps the
     * issues parsed so far, so a bad third entry leaves two. A missing "issues" key gives an empty
     * catalog.
     */
    protected static IssueCatalog parse(JSONObject object) {
        IssueCatalog catalog = new IssueCatalog();

        try {
            JSONArray jsonArray = object.getJSONArray("issues");
            if (jsonArray != null) {
                for (int i = 0 ; i < jsonArray.length() ;i++) {
                    catalog.issues.add(new Issue(jsonArray.getJSONObject(i)));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return catalog;
    }

    public IssueCatalog() {
        issues = Collections.synchronizedList(new ArrayList<Issue>());
    }

    public static IssueCatalog getInstance() {
        // A cached catalog is returned without locking; only a non-null load result stays cached.
        if (instance != null) {
            return instance;
        }

        synchronized (lock) {
            instance = loadFromStorage();
        }

        return instance;
    }

    public static String getLibraryFilePath() {
        return KioskCore.getInstance().getContext().getExternalFilesDir(null) + "/" + "library.data";
    }

    public static String getLibraryBackupFilePath() {
        return KioskCore.getInstance().getContext().getExternalFilesDir(null) + "/" + "library.backup.data";
    }

    private static IssueCatalog loadFromStorage() {
        String state = Environment.getExternalStorageState();
        // Only mounted or mounted read-only storage is read; any other state returns null without
        // opening either file.
        if (!Environment.MEDIA_MOUNTED.equals(state) && !Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
            return null;

        try {
            // read json from issue-catalog file
            FileInputStream fileInputStream = new FileInputStream(IssueCatalog.getLibraryFilePath());
            StringWriter stringWriter = new StringWriter();

            IOUtils.copy(fileInputStream, stringWriter, "utf8");

            return parse(new JSONObject(stringWriter.toString()));

        } catch (Throwable ignored) {
            // Any failure on the main file, whether it is missing, unreadable or bad JSON, leads
            // to the same attempt on the backup file.
            try {
                // read json from backup file
                FileInputStream fileInputStream = new FileInputStream(IssueCatalog.getLibraryBackupFilePath());
                StringWriter stringWriter = new StringWriter();

                IOUtils.copy(fileInputStream, stringWriter, "utf8");

                return parse(new JSONObject(stringWriter.toString()));
            } catch (Throwable error) {
                error.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Returns the first issue whose mid equals the argument, or null if none does; a null argument
     * matches nothing.
     */
    public Issue findIssueByMid(String mid) {
        synchronized (lock) {
            for (Issue issue : issues) {
                if (issue.getMid().equals(mid)) {
                    return issue;
                }
            }
            return null;
        }
    }

    /**
     * Returns the live synchronized list, not a copy, so changes made through it are seen by
     * findIssueByMid.
     */
    public List<Issue> getIssues() {
        return this.issues;
    }
}

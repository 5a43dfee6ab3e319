/*
 * Parses one catalog entry from JSON and finds its downloaded content on disk. The constructor
 * reads mid, product id, status, progress, the preview flag and format. Any missing key except
 * progress makes the constructor throw JSONException. getFilePath opens the issue's download
 * directory as a ContentPackage, using a CryptoKeys that is created once and shared by the class,
 * and returns the path of the first material in the package's manifest.
 */
package com.evdarix.lib.mlkc.catalog;

import com.evdarix.foundation.ContentPackage;
import com.evdarix.foundation.CryptoKeys;
import com.evdarix.foundation.FoundationFactory;
import com.evdarix.lib.mlkc.KioskCore;

import org.json.JSONException;
import org.json.JSONObject;

public class Issue {
    /**
     * Created on the first getStorage call and then reused by every Issue.
     */
    private static CryptoKeys storage = null;

    private String mid;
    private String productId;
    private String status;
    private boolean preview;
    private float progress;
    private String format;

    public Issue(JSONObject obj) throws JSONException {

        mid = obj.getString("mid");
        productId = obj.getString("product_id");

        status = "none";

        // A status outside the eight listed values, such as "archived", leaves status as "none".
        String statusStr = obj.getString("status");
        if ("available".equals(statusStr)) {
            status = statusStr;
        } else if ("downloadable".equals(statusStr)) {
            status = statusStr;
        } else if ("downloading".equals(statusStr)) {
            status = statusStr;
        } else if ("installable".equals(statusStr)) {
            status = statusStr;
        } else if ("installing".equals(statusStr)) {
            status = statusStr;
        } else if ("paused".equals(statusStr)) {
            status = statusStr;
        } else if ("queued".equals(statusStr)) {
            status = statusStr;
        } else if ("purchasing".equals(statusStr)) {
            status = statusStr;
        }

        // Read through its string form, so a numeric 0.5 and a string "0.5" both give 0.5f; a
        // non-numeric value throws NumberFormatException.
        progress = Float.valueOf("" + obj.get("progress"));
        preview = obj.getBoolean("is_preview");
        format = obj.getString("format");

        if (format == null) {
            format = "iosv3";
        }
    }

    private static CryptoKeys getStorage() {
        if (Issue.storage == null) {
            Issue.storage = FoundationFactory.create(KioskCore.getInstance().getContext());
        }

        return Issue.storage;
    }

    public String getMid() {
        return this.mid;
    }

    public String getStatus() {
        return this.status;
    }

    /**
     * Builds the external files dir plus "/downloadedIssues/issue" plus mid: for mid "a1" the path
     * ends in "/downloadedIssues/issuea1".
     */
    public String getDownloadDirectory() {
        return KioskCore.getInstance().getContext().getExternalFilesDir(null) + "/" +
                "downloadedIssues" + "/" + "issue" + this.mid;
    }

    public String getFilePath() {
        // Any failure, including an unreadable package or a manifest with no materials, is printed
        // and the method returns null.
        try {
            ContentPackage contentSource = new ContentPackage(Issue.getStorage(), getDownloadDirectory());

            return contentSource.getManifest().getMaterials()[0].getFile().getPath();

        } catch (Throwable error) {
            error.printStackTrace();
        }

        return null;
    }
}

/*
 * Keeps the kiosk's configuration in memory and writes each change through KCSetting under a
 * snake_case key. Several getters supply a default on first read and store it: release formats
 * ["iosv3"], payment provider "google-play", 54 issues by version, category depth 1, and a device
 * id hashed from a random UUID. setDeviceId saves at once and, when a known id changes, asks
 * KioskCore to redo account, device-id and sync work. Host URLs exist only in KCSetting, while
 * most other values live in fields that start empty until a setter or a defaulting getter fills
 * them.
 */
package com.evdarix.lib.mlkc.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evdarix.foundation.Md5Hash;
import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.model.KCSetting;
import com.evdarix.lib.mlkc.api.Credentials;
import com.evdarix.lib.mlkc.utilities.backup.LogExporter;

import org.apache.commons.lang3.StringUtils;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class Settings {

    public static final String logTag = Settings.class.getSimpleName();

    private Credentials credentials;
    private String pointOfSaleMid;
    private String userDatabaseMid;
    private boolean lazyLoading;
    private int issuesByVersionFromRemoteCatalog;
    private String deviceId;
    private String paymentServiceProvider;

    private boolean offlineMode = true;
    private int nestedCategoriesDepth;
    private boolean autoUpdate = true;
    private boolean showPreviews = true;
    private boolean downloadOnWifi = true;
    private boolean analyticsEnabled = true;
    private boolean syncEnabled = true;

    private List<String> releaseFormats;

    private boolean rawRights = false;

    public Settings() {

    }

    public void setRawRights(boolean rawRights) {
        this.rawRights = rawRights;
        // Booleans are stored as the strings "true" or "false".
        KCSetting.setSetting("raw_rights", rawRights ? "true" : "false");
    }

    public Credentials getCredentials() {
        // Created on first access with both fields null, then the same object is returned each
        // time, so writes to its fields stick in this Settings.
        if (credentials == null) {
            credentials = new Credentials(null, null);
        }
        return credentials;
    }

    public void setIssuesByVersionFromRemoteCatalog(int issuesByVersionFromRemoteCatalog) {
        this.issuesByVersionFromRemoteCatalog = issuesByVersionFromRemoteCatalog;
        KCSetting.setSetting("issues_by_version_from_remote_catalog", String.valueOf(issuesByVersionFromRemoteCatalog));
    }

    /**
     * Base URL (scheme, host and port) of one of the kiosk's hosts: "api", "content",
     * "title_covers", "issue_covers" or "audience". It is the stored setting
     * "<name>_host_url" when one is set, else the given default.
     */
    public String getHostUrl(String name, String defaultUrl) {
        // For name "api" the key is "api_host_url"; a null or empty stored value both fall back to
        // defaultUrl.
        String url = KCSetting.getSetting(name + "_host_url");
        return url != null && url.length() > 0 ? url : defaultUrl;
    }

    public void setHostUrl(String name, String url) {
        // The url is stored as given, so storing an empty string makes getHostUrl return the
        // default again.
        KCSetting.setSetting(name + "_host_url", url);
    }

    public void setPointOfSaleMid(String pointOfSaleMid) {
        this.pointOfSaleMid = pointOfSaleMid;
        KCSetting.setSetting("point_of_sale_mid", pointOfSaleMid);
    }

    public void setReleaseFormats(List<String> releaseFormats) {
        this.releaseFormats = releaseFormats;
        // Stored joined with ", ", so the list [iosv3, pdf] is saved as "iosv3, pdf".
        KCSetting.setSetting("release_formats", StringUtils.join(releaseFormats, ", "));
    }

    public void setLazyLoading(boolean lazyLoading) {
        this.lazyLoading = lazyLoading;
        KCSetting.setSetting("lazy_loading", lazyLoading ? "true" : "false");
    }

    /**
     * Returns only the in-memory value and never reads KCSetting, so it stays null until
     * setPointOfSaleMid runs on this instance.
     */
    public String getPointOfSaleMid() {
        return pointOfSaleMid;
    }

    public void setNestedCategoriesDepth(int nestedCategoriesDepth) {
        this.nestedCategoriesDepth = nestedCategoriesDepth;
        KCSetting.setSetting("nested_categories_depth", String.valueOf(nestedCategoriesDepth));
    }

    public void setUserDatabaseMid(String userDatabaseMid) {
        this.userDatabaseMid = userDatabaseMid;
        KCSetting.setSetting("user_database_mid", userDatabaseMid);
    }

    public String getUserDatabaseMid() {
        return userDatabaseMid;
    }

    public void setDeviceId(String deviceId) {
        // True only when an id was already held and the new one differs. The first assignment, or
        // the same id again, starts no refresh. So does any call made before getDeviceId has
        // loaded the stored id.
        boolean isUpdate = (this.deviceId != null && !this.deviceId.equals(deviceId));
        this.deviceId = deviceId;

        KCSetting.setSetting("device_id", this.deviceId);
        // Saved immediately, unlike the other setters here, which only call setSetting.
        KCSetting.saveSettings();

        if (isUpdate) {
            LogExporter.logDebug(logTag, "Update device id: " + this.deviceId);

            // Each mark is followed by its own buildRefresh, so the account and device-id refresh
            // is built before sync is marked.
            KioskCore.getInstance().markAccountAndDeviceIdRequired();

            KioskCore.getInstance().buildRefresh();

            KioskCore.getInstance().markSyncRequired();
            KioskCore.getInstance().buildRefresh();
        }
    }

    public String getDeviceId() {
        if (deviceId == null) {
            // Lookup order is memory, then the stored "device_id", then a new MD5 of a random UUID
            // with its dashes removed, which is saved immediately.
            deviceId = KCSetting.getSetting("device_id");

            if (deviceId == null) {
                deviceId = Md5Hash.md5(UUID.randomUUID().toString().replace("-", ""));
                KCSetting.setSetting("device_id", deviceId);
                KCSetting.saveSettings();
            }
        }

        return deviceId;
    }

    public void setPaymentServiceProvider(String paymentServiceProvider) {
        this.paymentServiceProvider = paymentServiceProvider;
        KCSetting.setSetting("payment_service_provider", paymentServiceProvider);
    }

    public List<String> getReleaseFormats() {
        // The default is stored through the setter on first read, so KCSetting then holds "iosv3"
        // as well.
        if (releaseFormats == null) {
            setReleaseFormats(Collections.singletonList("iosv3"));
        }
        return this.releaseFormats;
    }

    public String getPaymentServiceProvider() {
        // A null provider is replaced by "google-play" and stored on first read.
        if (paymentServiceProvider != null) {
            return paymentServiceProvider;
        }

        setPaymentServiceProvider("google-play");
        return paymentServiceProvider;
    }

    public int getIssuesByVersionFromRemoteCatalog() {
        // Zero or a negative value counts as unset: after setIssuesByVersionFromRemoteCatalog(0),
        // this getter stores and returns 54.
        if (issuesByVersionFromRemoteCatalog > 0) {
            return issuesByVersionFromRemoteCatalog;
        }

        setIssuesByVersionFromRemoteCatalog(54);

        return issuesByVersionFromRemoteCatalog;
    }

    public int getNestedCategoriesDepth() {
        // Same rule as above: any value below 1 is replaced by 1 and stored.
        if (nestedCategoriesDepth > 0) {
            return nestedCategoriesDepth;
        }

        setNestedCategoriesDepth(1);

        return nestedCategoriesDepth;
    }

    /**
     * Unlike the defaulting getters, this and isRawRights return the field without reading
     * KCSetting, so they stay false until set on this instance.
     */
    public boolean isLazyLoading() {
        return this.lazyLoading;
    }

    public boolean isRawRights() {
        return this.rawRights;
    }

    public boolean isAutoUpdate() {
        return autoUpdate;
    }

    public boolean isDownloadOnWifi() {
        return downloadOnWifi;
    }

    public boolean isAnalyticsEnabled() {
        return analyticsEnabled;
    }

    /**
     * A member login is always followed by a refresh of rights and consumables.
     */
    public boolean refreshesRightsOnLogin() {
        return true;
    }

    /**
     * True when a network connection is up, so requests to the server can be made.
     */
    public boolean isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) KioskCore.getInstance().getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as offline.
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo active = connectivityManager.getActiveNetworkInfo();
        // No active network counts as offline; the active network must also report itself
        // connected.
        return active != null && active.isConnected();
    }

    /**
     * True once the point of sale and both credentials are set, the values every ApiRequest needs.
     */
    public boolean isReady() {
        // Credentials are read through getCredentials, so an unset credentials object is created
        // instead of being dereferenced as null.
        return pointOfSaleMid != null && pointOfSaleMid.length() > 0
                && getCredentials().businessMid != null && getCredentials().businessMid.length() > 0
                && getCredentials().basicAuth != null && getCredentials().basicAuth.length() > 0;
    }
}

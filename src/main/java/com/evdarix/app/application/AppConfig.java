package com.evdarix.app.application;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.mlks.kiosk.AppController;
import com.evdarix.mlks.ui.BaseTheme;

/**
 * The app's own values on top of the kiosk's defaults (AppSettings adds the look): the kiosk
 * account the core signs in with, pushed into the core's settings by AppController.initLibrary
 * (point of sale as the tagline, basic auth as the subtitle text, business as the footer text,
 * user database as the account URL), the pages it links to, and the version shown in About and
 * in support mails (as getVersionName/getVersionCode).
 */
public abstract class AppConfig extends BaseTheme {

    @Override
    public String getPointOfSaleMid() {
        return "pos-demo";
    }

    @Override
    public String getBasicAuth() {
        return "demo-basic-auth";
    }

    @Override
    public String getBusinessMid() {
        return "business-demo";
    }

    @Override
    public String getUserDatabaseMid() {
        return "userdb-demo";
    }

    @Override
    public String getTermsUrl() {
        return "https://www.kiosk.example/cgv";
    }

    /**
     * The OJD audience counter, a template of the title code {ojd} and the issue date {date},
     * on the audience host.
     */
    @Override
    public String getOjdUrlTemplate() {
        return KioskCore.getTaskQueue().getHostUrl("audience", "http://online.publisher.example") + "/ojd/{ojd}/{date}";
    }

    @Override
    public String getAboutEmail() {
        return "support@kiosk.example";
    }

    /**
     * The version name.
     */
    @Override
    public String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info != null ? info.versionName : null;
    }

    /**
     * The version code.
     */
    @Override
    public int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info != null ? info.versionCode : -1;
    }

    /**
     * The app has no Play licence key, so in-app billing stays off.
     */
    @Override
    public String getLicensePublicKey() {
        return null;
    }

    private static PackageInfo getPackageInfo() {
        Context context = AppController.getInstance().getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

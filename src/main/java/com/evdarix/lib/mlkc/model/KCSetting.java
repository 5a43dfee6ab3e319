/*
 * Keeps key/value settings as one JSON object string in the app's default shared preferences under
 * "MLKCSettingsDict", and copies them into Realm rows on demand. getSetting and setSetting reparse
 * that string on every call, so the preferences copy is what they read and write. saveSettings
 * then replaces every KCSetting row in the main Realm with one row per key. The Realm rows are a
 * snapshot that changes only when saveSettings runs again.
 */
package com.evdarix.lib.mlkc.model;

import android.preference.PreferenceManager;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.core.RealmTask;
import com.evdarix.lib.mlkc.utilities.backup.LogExporter;
import com.evdarix.lib.mlkc.utilities.backup.RealmBackupUtils;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.KCSettingRealmProxyInterface;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One Realm row per setting: name holds the JSON key and value holds its string value.
 */
public class KCSetting extends RealmObject implements KCSettingRealmProxyInterface {
    public static final String TAG = KCSetting.class.getSimpleName();

    private String objectId;

    private String name;
    private String value;

    /**
     * Returns null both when the key is absent and when the stored string fails to parse, because
     * JSONObject.getString throws JSONException for a missing key and that is caught and logged as
     * a warning. With nothing stored, the "{}" default parses to an empty object, so every lookup
     * yields null.
     */
    public static String getSetting(String name) {
        String ret = null;
        try {
            JSONObject settingsDict = new JSONObject(PreferenceManager.getDefaultSharedPreferences(KioskCore.getInstance().getContext()).getString("MLKCSettingsDict", "{}"));
            ret = settingsDict.getString(name);
        } catch (JSONException e) {
            LogExporter.logWarning(TAG, e.getMessage());
        }
        return ret;
    }

    /**
     * Runs on the main Realm through KioskCore, so the rows written here live in that Realm.
     */
    public static void saveSettings() {
        KioskCore.getInstance().runOnMainRealm(new RealmTask() {

            @Override
            public void run(Realm mainRealm) {
                // The delete and the re-insert share one transaction, so if the stored JSON cannot
                // be parsed, cancelTransaction also rolls back the delete and the old rows stay.
                mainRealm.beginTransaction();

                //delete all
                mainRealm.delete(KCSetting.class);

                try {
                    JSONObject settingsPrefs = new JSONObject(PreferenceManager.getDefaultSharedPreferences(KioskCore.getInstance().getContext()).getString("MLKCSettingsDict", "{}"));
                    Iterator<String> iterator = settingsPrefs.keys();

                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        // Each key gets a fresh row from RealmBackupUtils.createWithObjectId
                        // inside the open transaction, and then its name and value are set. An
                        // empty dictionary leaves the table empty after the delete.
                        KCSetting setting = RealmBackupUtils.createWithObjectId(mainRealm, KCSetting.class);
                        setting.setName(key);
                        setting.setValue(settingsPrefs.getString(key));
                    }

                    mainRealm.commitTransaction();
                } catch (JSONException exception) {
                    exception.printStackTrace();
                    mainRealm.cancelTransaction();
                }
            }
        });
    }

    /**
     * Rewrites the whole JSON object: an existing key is overwritten and other keys are kept.
     * commit() writes synchronously before returning, so a following getSetting sees the new
     * value, but Realm only sees it after the next saveSettings.
     */
    public static void setSetting(String name, String value) {
        try {
            JSONObject settingsDict = new JSONObject(PreferenceManager.getDefaultSharedPreferences(KioskCore.getInstance().getContext()).getString("MLKCSettingsDict", "{}"));
            settingsDict.put(name, value);
            PreferenceManager.getDefaultSharedPreferences(KioskCore.getInstance().getContext()).edit().putString("MLKCSettingsDict", settingsDict.toString()).commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getName() {
        return realmGet$name();
    }

    public String getObjectId() {
        return realmGet$objectId();
    }

    public String getValue() {
        return realmGet$value();
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$objectId() {
        return objectId;
    }

    @Override
    public String realmGet$value() {
        return value;
    }
    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$objectId(String objectId) {
        this.objectId = objectId;
    }

    @Override
    public void realmSet$value(String value) {
        this.value = value;
    }
    public void setName(String name) {
        realmSet$name(name);
    }

    public void setObjectId(String objectId) {
        realmSet$objectId(objectId);
    }

    public void setValue(String value) {
        realmSet$value(value);
    }
}

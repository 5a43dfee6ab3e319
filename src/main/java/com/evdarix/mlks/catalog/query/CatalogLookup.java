package com.evdarix.mlks.catalog.query;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.model.KCSetting;
import com.evdarix.lib.mlkc.model.KCTitle;
import com.evdarix.lib.mlkc.model.KCVersion;
import com.evdarix.mlks.kiosk.AppController;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Helper methods that are used to perform search operations on the kiosk catalog.
 */
public class CatalogLookup {

    /**
     * Try to find an in-catalog version that belongs to the given title using the various search rules.
     *
     * @param title the title to be searched
     * @return a {@link KCVersion} if match found, null otherwise
     */
    public static KCVersion findVersion(KCTitle title) {
        // 1) Search for specific rule
        String versionMid = KCSetting.getSetting("version_" + title.getMid());
        // A per-title setting takes precedence: for title mid "abc" the key is "version_abc".
        if (versionMid != null) {
            KCVersion version = KioskCore.getInstance().getRealm()
                    .where(KCVersion.class)
                    .equalTo("mid", versionMid)
                    .equalTo("inCatalog", true)
                    .findFirst();
            // A configured version that is absent or not in catalog falls through to the title
            // search instead of returning null.
            if (version != null) {
                return version;
            }
        }

        // 2) Search by title (not ordered !)
        KCVersion version = KioskCore.getInstance().getRealm()
                .where(KCVersion.class)
                .equalTo("parentTitle.objectId", title.getObjectId())
                .equalTo("inCatalog", true)
                .findFirst();
        // With several in-catalog versions for one title, which one is returned is not defined.
        if (version != null) {
            return version;
        }

        // Not found
        return null;
    }

    /**
     * Get auto downloading titles.
     * <p>Two cases, either:</p>
     * <ul>
     * <li>Multi-title mode, then fetch all in-catalog titles having the 'auto_download_title_' setting being
     * <tt>true</tt></li>
     * <li>Otherwise, auto-download the first title by position only if the 'AUTO_DOWNLOAD_TITLE' setting is
     * <tt>true</tt></li>
     * </ul>
     *
     * @return the list of {@link KCTitle}s, empty if none
     */
    public static List<KCTitle> getAutoDownloadTitles() {
        // In multi-title mode only the per-title keys count, and "AUTO_DOWNLOAD_TITLE" is not
        // consulted.
        if (AppController.getSettings().isOfflineEnabled()) {
            // Per-title auto-download settings
            RealmResults<KCTitle> allTitles = KioskCore.getInstance().getRealm()
                    .where(KCTitle.class)
                    .equalTo("inCatalog", true)
                    .findAll();
            List<KCTitle> titles = new ArrayList<>();
            for (KCTitle title : allTitles) {
                // A null Locale applies no localization. For mid "abc" the key is
                // "auto_download_title_abc".
                String autoKey = String.format((Locale) null, "%s%s", "auto_download_title_", title.getMid());
                // A missing setting counts as false, so each title must be opted in explicitly.
                if (BooleanSettings.getBooleanSetting(autoKey, false)) {
                    titles.add(title);
                }
            }
            return titles;
        } else if (BooleanSettings.getBooleanSetting("AUTO_DOWNLOAD_TITLE", false)) {
            // Single auto-download setting: take the first title by position
            KCTitle title = KioskCore.getInstance().getRealm()
                    .where(KCTitle.class)
                    .findAll()
                    .sort("position").first();
            // Both this list and the empty one below are immutable, so callers cannot add to them.
            return Collections.singletonList(title);
        } else {
            return Collections.emptyList();
        }
    }

}

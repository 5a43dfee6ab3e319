/*
 * When the reader is presented for an issue release, sends a GET request to a notification URL
 * built from the theme's template. The release comes from the "release" parameter, its parent
 * issue supplies the date and the theme supplies the release label. Nothing is sent when the
 * label, the template or the issue is missing, or when the device is offline.
 */
package com.evdarix.mlks.event.listener;

import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.mlkc.utilities.backup.HttpMethod;
import com.evdarix.lib.mlkc.utilities.backup.HttpRequestHelper;
import com.evdarix.mlks.event.Event;
import com.evdarix.mlks.event.EventListener;
import com.evdarix.mlks.kiosk.AppController;
import com.evdarix.mlks.ui.BaseTheme;
import com.evdarix.mlks.util.Strings;

import java.util.Locale;
import java.util.Map;

public final class OjdNotifyEventListener implements EventListener {

    private static final String TAG = OjdNotifyEventListener.class.getSimpleName();

    private static String formatIssueDate(KCIssue issue) {

        final Integer year = issue.getYear();
        final Integer month = issue.getMonth();
        final Integer day = issue.getDay();
        // Produces zero-padded digits: four for the year and two each for the month and day, so
        // month 3 becomes 03. The null locale keeps the digits unlocalized.
        return String.format((Locale) null, "%04d%02d%02d", year, month, day);
    }

    @Override
    public void onEvent(Event e, Map<String, Object> params) {

        switch (e) {
            case CORE_PRESENT_READER: {

                final BaseTheme theme = AppController.getInstance().getSettingsRef();
                final KCIssueRelease release = (KCIssueRelease) params.get("release");
                // A missing release leaves issue null, and that later stops the notification.
                final KCIssue issue = (release != null) ? release.getParentIssue() : null;

                final String titleName = theme.getReleaseLabel(release);
                if ((titleName != null) &&
                        (theme.getOjdUrlTemplate() != null) &&
                        (issue != null)) {

                    // Every occurrence of {ojd} and {date} is replaced with the label and the
                    // eight-digit date; a template without these placeholders is sent unchanged.
                    final String url = theme.getOjdUrlTemplate().replace("{ojd}", titleName).replace("{date}", formatIssueDate(issue));
                    if (AppController.getInstance().isNetworkConnected()) {
                        Strings.compareTwo(TAG, "Notify ojd (url=" + url + ")");

                        // The request is only built and executed here; no response is handled.
                        new HttpRequestHelper(HttpMethod.GET, url).execute();
                    }
                }
            }
            break;
        }
    }
}

/*
 * User-facing issue actions, reached through AppController.getIssueActions: download, open or
 * request content, remove content, purchase terms, log in and out, and send a support email. Each
 * delegates to static model methods of the kiosk core, adds settings, connectivity and account
 * checks, and reports failures through AppController dialogs. Login runs as a LoginTransaction on
 * the core's main realm.
 */
package com.evdarix.mlks.kiosk;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.mlkc.model.KCMember;
import com.evdarix.lib.mlkc.model.KCTerm;
import com.evdarix.lib.mlkc.utilities.backup.FeedbackMailer;
import com.evdarix.lib.mlkc.utilities.backup.IntentCustomizer;
import com.evdarix.mlks.R;
import com.evdarix.mlks.util.Strings;
import com.evdarix.mlks.catalog.query.BooleanSettings;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class IssueActions {
    private static final String TAG = IssueActions.class.getSimpleName();

    /**
     * Does nothing when no member is authenticated.
     */
    public  void logout(){
        KCMember member = KCMember.getMainAuthenticatedMember();
        if (member != null) {
            KCMember.logout(member);
        }
    }

    public void downloadIssue(KCIssue issue){
        KCIssueRelease release = KCIssue.getDefaultRelease(issue);
        KCIssueRelease.Status status = KCIssueRelease.getStatus(release);

        Strings.compareThree(TAG, String.format((Locale) null, "Download request for issue named %s with mid: %s (download status %d)",issue.getName(), issue.getMid(), status.toInt()));

        // Downloads only when the Wi-Fi rule passes (WIFI_ONLY is off, or it is on and Wi-Fi is
        // connected), the issue is owned and its default release is downloadable or paused. For
        // example, with WIFI_ONLY on over mobile data nothing is requested, and the call stays
        // silent apart from the request trace.
        if((BooleanSettings.getBooleanSetting("WIFI_ONLY", false) && AppController.getInstance().isWifiConnected() || !BooleanSettings.getBooleanSetting("WIFI_ONLY", false)) && KCIssue.getStatus(issue) == KCIssue.Status.OWNED
            && ( status == KCIssueRelease.Status.DOWNLOADABLE || status == KCIssueRelease.Status.PAUSED)) {
            KCIssueRelease.download(release);
        }
    }
    public  void openOrDownloadIssue(KCIssue issue, String language){
        // An add-in whose parent issue has no right is redirected to that parent with the same
        // language, recursively up the chain.
        if(issue.getIsAddIn() && !(issue.getAddInParentIssue().getHasRight())){
            openOrDownloadIssue(issue.getAddInParentIssue(), language);
        }else {
            final KCIssue.Status status = KCIssue.getStatus(issue);
            final KCIssueRelease release = KCIssue.getIssueRealeaseToOpenOrInstall(issue, language);
            final KCMember member = KCMember.getMainAuthenticatedMember();
            // The error appears only for account-based apps with nobody logged in, an issue with
            // no status and no release to open or install; every other case asks the core for the
            // content.
            if (AppController.getSettings().hasAccount() && member == null && status == KCIssue.Status.NONE && release == null) {
                AppController.getInstance().showDialog("Error", "This issue cannot be dowloaded now. Please login and retry.");
            } else {
                KCIssue.requestContent(issue, language);
            }
        }
    }
    public  void purchaseTerm(KCTerm term){
        KCTerm.purchase(term);
    }
    public void authenticate(final String login, final String password) {
        // A null or empty login or password shows the localized authentication error, and a
        // missing network shows a plain dialog; only when both checks pass does the login
        // transaction run.
        if (login != null && !login.equals("") && password != null && !password.equals("")) {

            if (AppController.getInstance().isNetworkConnected()) {
                KioskCore.getInstance().runOnMainRealm(new LoginTransaction(IssueActions.this, login, password));
            } else {
                AppController.getInstance().showDialog("Error", "No network connection");
            }
        } else {
            AppController.getInstance().showDialog(AppController.getInstance().getContext().getResources().getString(R.string.ks_core_popup_error_title), AppController.getInstance().getContext().getResources().getString(R.string.ks_core_popup_fail_authentication_text));
        }
    }
    public void sendSupportEmail(boolean includeLogs, IntentCustomizer intentCustomizer){
        Map<String, Object> deviceInfo = new HashMap<>();
        deviceInfo.put("App Version", AppController.getSettings().getVersionName() + " (" + AppController.getSettings().getVersionCode() + ")");
        // The body ends with blank lines and a signature separator, and the device info holds the
        // version name followed by the version code in parentheses.
        FeedbackMailer.sendEmail(AppController.getSettings().getAboutEmail(), AppController.getInstance().getContext().getResources().getString(R.string.ks_support_email_title), AppController.getInstance().getContext().getResources().getString(R.string.ks_support_email_content) + "\n\n\n\n--", deviceInfo, includeLogs, intentCustomizer);
    }

    public void openIssue(KCIssue issue) {
        openOrDownloadIssue(issue, null);
    }

    public void removeContent(KCIssue issue, String language){
        KCIssue.removeContent(issue, language);
    }
    public void deleteIssueContent(KCIssue issue){
        removeContent(issue, null);
    }

}

package com.evdarix.mlks.module.account;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evdarix.app.AppActivity;
import com.evdarix.lib.mlkc.model.KCMember;
import com.evdarix.mlks.R;
import com.evdarix.mlks.Strings;
import com.evdarix.mlks.module.kiosk.KioskHostFragment;
import com.evdarix.testing.Screens;
import com.evdarix.testing.StandIn;
import com.evdarix.testing.StandInTestBase;

import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

/** The account section: the login form, and the member page of the signed-in member. */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AccountTest extends StandInTestBase {

    @Test
    public void aWrongPasswordAlerts() throws Exception {
        AppActivity activity = Screens.launch(server);
        signIn(activity, "reader@example.com", "open-simsim");

        String failure = activity.getString(Strings.ks_core_popup_fail_authentication_text);
        assertTrue(StandIn.runUntil(() -> ShadowDialog.getLatestDialog() != null
                && failure.equals(String.valueOf(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText())), 10000));
        assertTrue(Screens.shows(activity, activity.getString(Strings.ks_account_login_signin_button_text)));
        assertNull(KCMember.getMainAuthenticatedMember());
    }

    /** A sign-in returns to the kiosk; the section then shows the member page, and its sign-out brings the login form back. */
    @Test
    public void signOutReturnsToTheLoginForm() throws Exception {
        AppActivity activity = Screens.launch(server);
        signIn(activity, "reader@example.com", "open-sesame");
        assertTrue(StandIn.runUntil(() -> activity.currentFragment() instanceof KioskHostFragment, 10000));

        assertTrue(showsInAccountSection(activity, "reader@example.com"));
        Screens.button(activity.findViewById(R.id.app_main_container), activity.getString(Strings.ks_account_member_form_logout_button_text)).performClick();

        assertTrue(showsInAccountSection(activity, activity.getString(Strings.ks_account_login_signin_button_text)));
        assertNull(KCMember.getMainAuthenticatedMember());
    }

    /**
     * Whether the account section comes to show the text. The login's follow-up sync signs the
     * member in again, and a finished sign-in closes an open account screen (LoginCallback), so
     * the section is opened again whenever the kiosk is back.
     */
    private static boolean showsInAccountSection(AppActivity activity, String text) {
        return StandIn.runUntil(() -> {
            if (!(activity.currentFragment() instanceof AccountHostFragment)) {
                Screens.open(activity, AccountHostFragment.class);
            }
            return Screens.shows(activity, text);
        }, 10000);
    }

    /** Opens the account section, types the login and password and taps the sign-in button. */
    private static void signIn(AppActivity activity, String login, String password) {
        Screens.open(activity, AccountHostFragment.class);
        View screen = activity.findViewById(R.id.app_main_container);
        List<EditText> fields = Screens.shown(screen, EditText.class);
        fields.get(0).setText(login);
        fields.get(1).setText(password);
        Screens.button(screen, activity.getString(Strings.ks_account_login_signin_button_text)).performClick();
    }
}

package com.evdarix.mlks.module.account;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evdarix.app.AppActivity;
import com.evdarix.app.AppStartTest;
import com.evdarix.lib.mlkc.model.KCMember;
import com.evdarix.mlks.R;
import com.evdarix.mlks.Strings;
import com.evdarix.mlks.module.kiosk.KioskHostFragment;
import com.evdarix.testing.StandIn;

import example.kiosk.server.KioskServer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

/** The account section: the login form, and the member page of the signed-in member. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AccountTest {

    @Test
    public void aWrongPasswordAlerts() throws Exception {
        KioskServer server = KioskServer.start();
        try {
            AppActivity activity = AppStartTest.launch(server);
            signIn(activity, "reader@example.com", "open-simsim");

            String failure = activity.getString(Strings.ks_core_popup_fail_authentication_text);
            assertTrue(StandIn.runUntil(() -> ShadowDialog.getLatestDialog() != null
                    && failure.equals(String.valueOf(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText())), 10000));
            assertTrue(AppStartTest.shows(activity, activity.getString(Strings.ks_account_login_signin_button_text)));
            assertNull(KCMember.getMainAuthenticatedMember());
        } finally {
            AppStartTest.finish();
            server.stop();
        }
    }

    /** Signed in, the section shows the member page; its sign-out brings the login form back. */
    @Test
    public void signOutReturnsToTheLoginForm() throws Exception {
        KioskServer server = KioskServer.start();
        try {
            AppActivity activity = AppStartTest.launch(server);
            signIn(activity, "reader@example.com", "open-sesame");
            assertTrue(StandIn.runUntil(() -> activity.currentFragment() instanceof KioskHostFragment, 10000));

            Screens.open(activity, AccountHostFragment.class);
            assertTrue(StandIn.runUntil(() -> AppStartTest.shows(activity, "reader@example.com"), 10000));
            Screens.button(activity.findViewById(R.id.app_main_container), activity.getString(Strings.ks_account_member_form_logout_button_text)).performClick();

            assertTrue(StandIn.runUntil(() -> AppStartTest.shows(activity, activity.getString(Strings.ks_account_login_signin_button_text)), 10000));
            assertNull(KCMember.getMainAuthenticatedMember());
        } finally {
            AppStartTest.finish();
            server.stop();
        }
    }

    /** Opens the account section, types the login and password and taps the sign-in button. */
    private static void signIn(AppActivity activity, String login, String password) {
        Screens.open(activity, AccountHostFragment.class);
        View screen = activity.findViewById(R.id.app_main_container);
        List<EditText> fields = Screens.find(screen, EditText.class);
        fields.get(0).setText(login);
        fields.get(1).setText(password);
        Screens.button(screen, activity.getString(Strings.ks_account_login_signin_button_text)).performClick();
    }
}

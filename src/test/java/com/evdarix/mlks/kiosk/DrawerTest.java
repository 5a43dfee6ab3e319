package com.evdarix.mlks.kiosk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evdarix.app.AppActivity;
import com.evdarix.app.AppStartTest;
import com.evdarix.lib.mlkc.model.KCMember;
import com.evdarix.mlks.R;
import com.evdarix.mlks.Strings;
import com.evdarix.mlks.module.account.AccountHostFragment;
import com.evdarix.mlks.module.kiosk.KioskHostFragment;
import com.evdarix.testing.StandIn;
import com.evdarix.mlks.util.NavigationItem;

import example.kiosk.server.KioskServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** The drawer: each section of the config's menu opens its screen in the kiosk's container. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DrawerTest {

    @Test
    public void eachSectionOpensItsScreen() throws Exception {
        KioskServer server = KioskServer.start();
        try {
            AppActivity activity = AppStartTest.launch(server);
            NavigationView navigation = activity.findViewById(R.id.nav_view);
            List<NavigationItem> items = AppController.getSettings().buildMenuItems();
            List<String> opened = new ArrayList<>();
            // Backwards, so that the kiosk section, open from the start, is opened again last.
            for (int id = items.size() - 1; id >= 0; id--) {
                if (items.get(id) == null) {
                    continue;
                }
                assertTrue(navigation.getMenu().performIdentifierAction(id, 0));
                shadowOf(Looper.getMainLooper()).idle();
                Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.app_main_container);
                assertNotNull(items.get(id).title, shown);
                assertEquals(items.get(id).title, items.get(id).targetClass, shown.getClass());
                assertEquals(shown, activity.currentFragment());
                opened.add(shown.getClass().getSimpleName());
            }
            assertEquals("[SettingsFragment, AboutFragment, TermsFragment, AccountHostFragment, LibraryFragment, KioskHostFragment]",
                    opened.toString());
        } finally {
            AppStartTest.finish();
            server.stop();
        }
    }

    /** A login from the account section: the account screen closes and the kiosk opens again. */
    @Test
    public void loginFromTheAccountSectionReturnsToTheKiosk() throws Exception {
        KioskServer server = KioskServer.start();
        try {
            AppActivity activity = AppStartTest.launch(server);
            NavigationView navigation = activity.findViewById(R.id.nav_view);
            List<NavigationItem> items = AppController.getSettings().buildMenuItems();
            int account = 0;
            while (items.get(account) == null || items.get(account).targetClass != AccountHostFragment.class) {
                account++;
            }
            navigation.getMenu().performIdentifierAction(account, 0);
            shadowOf(Looper.getMainLooper()).idle();
            List<View> fields = new ArrayList<>();
            collect(activity.findViewById(R.id.app_main_container), EditText.class, fields);
            ((EditText) fields.get(0)).setText("reader@example.com");
            ((EditText) fields.get(1)).setText("open-sesame");
            assertTrue(AppStartTest.shows(activity, activity.getString(Strings.ks_account_login_signin_button_text)));
            List<View> texts = new ArrayList<>();
            collect(activity.findViewById(R.id.app_main_container), TextView.class, texts);
            for (View text : texts) {
                if (activity.getString(Strings.ks_account_login_signin_button_text).equals(((TextView) text).getText().toString())) {
                    text.performClick();
                }
            }

            assertTrue(StandIn.runUntil(() -> activity.currentFragment() instanceof KioskHostFragment, 10000));
            assertEquals("reader@example.com", KCMember.getMainAuthenticatedMember().getLogin());
        } finally {
            AppStartTest.finish();
            server.stop();
        }
    }

    private static void collect(View view, Class<? extends View> type, List<View> found) {
        if (type.isInstance(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }
}

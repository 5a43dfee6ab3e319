package com.evdarix.mlks.kiosk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;

import com.evdarix.app.AppActivity;
import com.evdarix.mlks.R;
import com.evdarix.mlks.util.NavigationItem;
import com.evdarix.testing.Screens;
import com.evdarix.testing.StandInTestBase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;

/** The drawer: each section of the config's menu opens its screen in the kiosk's container. */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DrawerTest extends StandInTestBase {

    @Test
    public void eachSectionOpensItsScreen() throws Exception {
        AppActivity activity = Screens.launch(server);
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        List<NavigationItem> items = AppController.getSettings().buildMenuItems();
        List<String> opened = new ArrayList<>();
        // Backwards, so that the kiosk section, open from the start, is opened again last.
        for (int id = items.size() - 1; id >= 0; id--) {
            // Null entries are skipped, but their indexes are still used up, so later entries keep
            // the index that serves as their menu item id.
            if (items.get(id) == null) {
                continue;
            }
            // The call returns true only if the menu handled an item with this id.
            assertTrue(navigation.getMenu().performIdentifierAction(id, 0));
            // Runs the main looper's pending work, so the fragment transaction started by the
            // selection is committed before the container is read.
            shadowOf(Looper.getMainLooper()).idle();
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.app_main_container);
            assertNotNull(items.get(id).title, shown);
            // The entry's title is the failure message, so a wrong screen names its section.
            assertEquals(items.get(id).title, items.get(id).targetClass, shown.getClass());
            assertEquals(shown, activity.currentFragment());
            opened.add(shown.getClass().getSimpleName());
        }
        // Six names, in reverse menu order: the kiosk host, at the lowest index, comes last.
        assertEquals("[SettingsFragment, AboutFragment, TermsFragment, AccountHostFragment, LibraryFragment, KioskHostFragment]",
                opened.toString());
    }
}

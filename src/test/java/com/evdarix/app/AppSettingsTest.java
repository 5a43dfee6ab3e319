/*
 * Checks that the drawer menu from AppSettings.buildMenuItems keeps each icon on its own entry
 * when getTermsUrl returns null and the terms entry drops out, so that every later entry moves up
 * one place. Icons are compared by their drawable constant states.
 */
package com.evdarix.app;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.sfr.android.sfrpresse.R;

import com.evdarix.mlks.util.NavigationItem;
import com.evdarix.testing.Screens;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppSettingsTest {

    /** The app's drawer icons land on their entries whether or not there is a terms entry. */
    @Test
    public void menuIconsFollowTheTermsEntry() throws Exception {
        Screens.startApplication();
        // With a terms URL, index 4 holds the terms icon and index 5 holds the info entry.
        List<NavigationItem> withTerms = new AppSettings().buildMenuItems();
        assertEquals(icon(R.drawable.sfr_cgv), withTerms.get(4).icon.getConstantState());
        assertEquals(icon(R.drawable.sfr_info), withTerms.get(5).icon.getConstantState());

        // The subclass overrides only getTermsUrl, so any change in the list comes from the
        // missing terms URL.
        List<NavigationItem> withoutTerms = new AppSettings() {
            @Override
            public String getTermsUrl() {
                return null;
            }
        }.buildMenuItems();
        // Index 5 with terms matches index 4 without, and index 6 matches index 5, which is a
        // shift of exactly one place.
        assertEquals(withTerms.get(5).title, withoutTerms.get(4).title);
        assertEquals(icon(R.drawable.sfr_info), withoutTerms.get(4).icon.getConstantState());
        assertEquals(withTerms.get(6).icon.getConstantState(), withoutTerms.get(5).icon.getConstantState());
    }

    private static Object icon(int id) {
        Context context = RuntimeEnvironment.getApplication();
        // Returns the ConstantState rather than the Drawable, because each getDrawable call may
        // build a new Drawable object.
        return ContextCompat.getDrawable(context, id).getConstantState();
    }
}

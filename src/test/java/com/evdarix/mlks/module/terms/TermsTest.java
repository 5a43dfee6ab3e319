/*
 * Opens the terms section from the drawer and checks that its web page loaded the terms URL the
 * app's settings give.
 */
package com.evdarix.mlks.module.terms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.evdarix.app.AppActivity;
import com.evdarix.mlks.kiosk.AppController;
import com.evdarix.testing.Screens;
import com.evdarix.testing.StandInTestBase;

import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;

/** The terms section shows the config's terms page. */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TermsTest extends StandInTestBase {

    @Test
    public void theTermsPageLoadsTheConfiguredUrl() throws Exception {
        AppActivity activity = Screens.launch(server);
        TermsFragment terms = (TermsFragment) Screens.open(activity, TermsFragment.class);
        WebView page = Screens.shown(terms.getView(), WebView.class).get(0);
        // The shadow records the last URL handed to the WebView to load, so this checks what was
        // requested without any network.
        assertEquals(AppController.getSettings().getTermsUrl(), shadowOf(page).getLastLoadedUrl());
    }
}

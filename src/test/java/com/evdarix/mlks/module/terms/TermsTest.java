package com.evdarix.mlks.module.terms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.evdarix.app.AppActivity;
import com.evdarix.app.AppStartTest;
import com.evdarix.mlks.kiosk.AppController;
import com.evdarix.mlks.module.account.Screens;

import example.kiosk.server.KioskServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** The terms section shows the config's terms page. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TermsTest {

    @Test
    public void theTermsPageLoadsTheConfiguredUrl() throws Exception {
        KioskServer server = KioskServer.start();
        try {
            AppActivity activity = AppStartTest.launch(server);
            TermsFragment terms = (TermsFragment) Screens.open(activity, TermsFragment.class);
            WebView page = Screens.find(terms.getView(), WebView.class).get(0);
            assertEquals(AppController.getSettings().getTermsUrl(), shadowOf(page).getLastLoadedUrl());
        } finally {
            AppStartTest.finish();
            server.stop();
        }
    }
}

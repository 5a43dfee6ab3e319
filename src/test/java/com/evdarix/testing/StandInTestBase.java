package com.evdarix.testing;

import example.kiosk.server.KioskServer;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the Robolectric tests against the stand-in server: the server starts before each test;
 * after it (pass or fail) the app a test launched with Screens is finished, then the server stopped.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTestBase {
    protected KioskServer server;

    @Before
    public void startServer() throws IOException {
        server = KioskServer.start();
    }

    @After
    public void stopServer() {
        Screens.finish();
        server.stop();
    }
}

package com.evdarix.app;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.evdarix.testing.Screens;
import com.evdarix.testing.StandIn;

import example.kiosk.server.KioskServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The app started as a device would start it, against the stand-in server: the host's part is
 * the server on loopback and the host settings pointed at it (Screens.launch); the rest is the
 * app's own start (AppApplication from the manifest, the launcher activity, the first sync). Writes
 * a picture of the window to app-start.png in the build directory. Run with {@code mvn -q test -Dtest=AppStartTest}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppStartTest {

    @Test
    public void showsTheServersTitles() throws Exception {
        KioskServer server = KioskServer.start();
        try {
            AppActivity activity = Screens.launch(server);
            assertTrue("the kiosk shows the server's titles", StandIn.runUntil(
                    () -> Screens.shows(activity, "The Daily Courier") && Screens.shows(activity, "Garden Monthly"), 20000));
            screenshot(activity, new File(buildDir(), "app-start.png"));
        } finally {
            Screens.finish();
            server.stop();
        }
    }

    private static void screenshot(Activity activity, File file) throws Exception {
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The build directory (target/ unless -Dbuild.dir says otherwise), where the build put the app's resources. */
    private static File buildDir() throws Exception {
        Properties config = new Properties();
        try (InputStream in = AppStartTest.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
            config.load(in);
        }
        return new File(config.getProperty("android_resource_apk")).getParentFile();
    }
}

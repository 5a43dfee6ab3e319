package com.evdarix.app;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.mlks.kiosk.AppController;
import com.evdarix.mlks.util.kcissue.KCIssueListenerDispatcher;
import com.evdarix.testing.StandIn;

import example.kiosk.server.KioskServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.android.controller.ActivityController;

/**
 * The app started as a device would start it, against the stand-in server: the host's part is
 * the server on loopback and the host settings pointed at it; the rest is the app's own start
 * (AppApplication from the manifest, the launcher activity, the first sync). Writes a picture of
 * the window to app-start.png in the build directory. Run with {@code mvn -q test -Dtest=AppStartTest}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppStartTest {
    private static ActivityController<AppActivity> launched;

    @Test
    public void showsTheServersTitles() throws Exception {
        KioskServer server = KioskServer.start();
        try {
            AppActivity activity = launch(server);
            assertTrue("the kiosk shows the server's titles", StandIn.runUntil(
                    () -> shows(activity, "The Daily Courier") && shows(activity, "Garden Monthly"), 20000));
            screenshot(activity, new File(buildDir(), "app-start.png"));
        } finally {
            finish();
            server.stop();
        }
    }

    /**
     * Creates the application (so the controller and the core start afresh: both are process-wide
     * singletons), points the host settings at the server before the first sync, and starts the
     * launcher activity.
     */
    public static AppActivity launch(KioskServer server) throws ReflectiveOperationException {
        startApplication();
        for (String host : StandIn.HOSTS) {
            KioskCore.getTaskQueue().setHostUrl(host, server.getUrl());
        }
        launched = Robolectric.buildActivity(AppActivity.class).setup();
        return launched.get();
    }

    /** Ends the launched activity, so that its refresh timer stops before the next test. */
    public static void finish() {
        if (launched != null) {
            launched.pause().stop().destroy();
            launched = null;
        }
    }

    /**
     * Creates the application afresh (needs {@code @LazyApplication(ON)} on the test class). The
     * controller and the issue screens' status dispatcher are process-wide singletons too; the
     * dispatcher registers once with the core of its time.
     */
    public static void startApplication() throws ReflectiveOperationException {
        StandIn.resetCore();
        for (Class<?> singleton : new Class<?>[] {AppController.class, KCIssueListenerDispatcher.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        RuntimeEnvironment.getApplication();
    }

    /** Whether a shown TextView of the activity holds the text. */
    public static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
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

package com.evdarix.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdarix.app.AppActivity;
import com.evdarix.lib.pdfreader.TestBook;
import com.evdarix.mlks.R;
import com.evdarix.mlks.kiosk.AppController;
import com.evdarix.mlks.ui.BaseTheme;
import com.evdarix.mlks.util.NavigationItem;
import com.evdarix.mlks.util.kcissue.KCIssueListenerDispatcher;

import example.kiosk.server.KioskServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Test helper for the app's screens: the app started against the stand-in server as a device
 * starts it (the test class needs {@code @LazyApplication(ON)}; finish() ends it), the drawer's
 * sections opened, and the shown views of a screen.
 */
public final class Screens {
    private static ActivityController<AppActivity> launched;

    private Screens() {
    }

    /** The app started on the server with its own theme. */
    public static AppActivity launch(KioskServer server) throws ReflectiveOperationException {
        return launch(server, null);
    }

    /**
     * Creates the application (so the controller and the core start afresh: both are process-wide
     * singletons), gives the controller the theme if one is given (the kiosk's screens for layout
     * modes and switches the app's AppSettings leaves off), and starts the launcher activity.
     */
    public static AppActivity launch(KioskServer server, BaseTheme theme) throws ReflectiveOperationException {
        startApplication();
        if (theme != null) {
            Field settings = AppController.class.getDeclaredField("settings");
            settings.setAccessible(true);
            settings.set(AppController.getInstance(), theme);
        }
        return start(server, null).get();
    }

    /** Points the host settings at the server before the first sync, and starts the launcher activity with the intent (its own if null). */
    public static ActivityController<AppActivity> start(KioskServer server, Intent intent) {
        StandIn.pointHostsAt(server);
        launched = Robolectric.buildActivity(AppActivity.class, intent).setup();
        return launched;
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
     * dispatcher registers once with the core of its time. So is the active reader.
     */
    public static void startApplication() throws ReflectiveOperationException {
        StandIn.resetCore();
        TestBook.forgetActiveReader();
        for (Class<?> singleton : new Class<?>[] {AppController.class, KCIssueListenerDispatcher.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        RuntimeEnvironment.getApplication();
    }

    /** Opens the drawer section whose screen has this class, and returns the shown screen. */
    public static Fragment open(AppActivity activity, Class<? extends Fragment> screen) {
        List<NavigationItem> items = AppController.getSettings().buildMenuItems();
        int id = 0;
        while (items.get(id) == null || items.get(id).targetClass != screen) {
            id++;
        }
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return activity.currentFragment();
    }

    /** Whether a shown TextView of the activity holds the text. */
    public static boolean shows(Activity activity, String text) {
        return text(activity.getWindow().getDecorView(), text) != null;
    }

    /** The shown views of the type under the view, in drawing order. */
    public static <T extends View> List<T> shown(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(view, type, found);
        return found;
    }

    /** The first shown TextView holding the text, or null. */
    public static TextView text(View view, String text) {
        for (TextView shown : shown(view, TextView.class)) {
            if (text.equals(String.valueOf(shown.getText()))) {
                return shown;
            }
        }
        return null;
    }

    /** The first shown button (a text view with a click listener) holding the text, or null. */
    public static TextView button(View view, String text) {
        for (TextView shown : shown(view, TextView.class)) {
            if (shown.hasOnClickListeners() && text.equals(String.valueOf(shown.getText()))) {
                return shown;
            }
        }
        return null;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }
}

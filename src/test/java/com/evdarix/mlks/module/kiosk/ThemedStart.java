package com.evdarix.mlks.module.kiosk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdarix.app.AppActivity;
import com.evdarix.app.AppStartTest;
import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.mlks.kiosk.AppController;
import com.evdarix.mlks.ui.BaseTheme;
import com.evdarix.testing.StandIn;

import example.kiosk.server.KioskServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's start as AppStartTest.launch does it, with one change before the launcher activity
 * starts: the controller gets a theme other than the app's own (the kiosk's screens for layout
 * modes and switches the app's AppSettings leaves off). Finish in {@code finally}.
 */
public final class ThemedStart {
    private static ActivityController<AppActivity> launched;

    private ThemedStart() {
    }

    public static AppActivity launch(KioskServer server, BaseTheme theme) throws ReflectiveOperationException {
        AppStartTest.startApplication();
        Field settings = AppController.class.getDeclaredField("settings");
        settings.setAccessible(true);
        settings.set(AppController.getInstance(), theme);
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

    /** The shown views of the type under the view, in drawing order. */
    public static <T extends View> List<T> shown(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(view, type, found);
        return found;
    }

    /** The shown TextView holding the text, or null. */
    public static TextView text(View view, String text) {
        for (TextView shown : shown(view, TextView.class)) {
            if (text.equals(String.valueOf(shown.getText()))) {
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

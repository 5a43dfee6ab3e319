package com.evdarix.mlks.module.account;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdarix.app.AppActivity;
import com.evdarix.mlks.R;
import com.evdarix.mlks.kiosk.AppController;
import com.evdarix.mlks.util.NavigationItem;

import java.util.ArrayList;
import java.util.List;

/** Test helper for the drawer's sections: opens one, and finds the views of the shown screen. */
public final class Screens {

    private Screens() {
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

    /** The views of this type under the root, in layout order. */
    public static <V extends View> List<V> find(View root, Class<V> type) {
        List<V> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    /** The first button (a text view with a click listener) under the root that shows this text, or null. */
    public static TextView button(View root, String text) {
        for (TextView view : find(root, TextView.class)) {
            if (view.hasOnClickListeners() && text.equals(String.valueOf(view.getText()))) {
                return view;
            }
        }
        return null;
    }

    private static <V extends View> void collect(View view, Class<V> type, List<V> found) {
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

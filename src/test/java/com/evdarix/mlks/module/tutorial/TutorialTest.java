/*
 * Runs the tutorial through real drawer and touch input. The app is launched with settings whose
 * tutorial switch is on, the last drawer entry opens the overlay, a synthetic swipe turns its
 * pager, and skip removes it. The page change is read from drawn frames, by which label is visible
 * and which indicator dot is painted white, not from the pager's index.
 */
package com.evdarix.mlks.module.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evdarix.app.AppActivity;
import com.evdarix.app.AppSettings;
import com.evdarix.mlks.R;
import com.evdarix.mlks.kiosk.AppController;
import com.evdarix.mlks.util.NavigationItem;
import com.evdarix.mlks.utils.CirclePageIndicator;
import com.evdarix.testing.Screens;
import com.evdarix.testing.StandIn;
import com.evdarix.testing.StandInTestBase;

import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The tutorial, with its switch on (the app's AppSettings leaves it off): its drawer entry opens
 * it, its pages turn with the indicator following, and skip closes it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TutorialTest extends StandInTestBase {

    @Test
    public void thePagesTurnAndSkipClosesIt() throws Exception {
        // Screens.launch puts this settings object into the controller before the activity starts,
        // so the drawer is built with the tutorial entry.
        AppActivity activity = Screens.launch(server, new AppSettings() {
            @Override
            public boolean isTutorialEnabled() {
                return true;
            }
        });
        // The condition never holds, so this only runs the main looper for about 100 ms to let
        // pending posts run; the false result is ignored.
        StandIn.runUntil(() -> false, 100);
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        List<NavigationItem> items = AppController.getSettings().buildMenuItems();
        assertEquals("Tutorial", items.get(items.size() - 1).title);
        // Menu item ids are positions in buildMenuItems, as in Screens.open, so the last index
        // picks the tutorial entry; true means the menu handled it.
        assertTrue(navigation.getMenu().performIdentifierAction(items.size() - 1, 0));
        StandIn.runUntil(() -> false, 100);
        TutorialView tutorial = tutorial(activity);
        ViewPager pager = Screens.shown(tutorial, ViewPager.class).get(0);
        CirclePageIndicator indicator = Screens.shown(tutorial, CirclePageIndicator.class).get(0);
        assertEquals(6, pager.getAdapter().getCount()); // welcome, kiosk, library, PDF, article, login
        assertTrue(onScreen(activity, "Welcome"));
        assertEquals(0, filledDot(indicator));

        swipeLeft(pager);

        // Each onScreen call draws a frame, which moves the pager's settle on; this allows up to 2
        // s for the second page to be visible and the first gone.
        assertTrue(StandIn.runUntil(() -> onScreen(activity, "The kiosk") && !onScreen(activity, "Welcome"), 2000));
        assertEquals(1, filledDot(indicator));

        Screens.text(tutorial, "Skip").performClick();
        assertNull(tutorial.getParent());
    }

    private static TutorialView tutorial(AppActivity activity) {
        List<TutorialView> shown = Screens.shown(activity.findViewById(R.id.drawer_layout), TutorialView.class);
        assertEquals(1, shown.size());
        return shown.get(0);
    }

    /** A finger dragged from right to left across the pager. */
    private static void swipeLeft(ViewPager pager) {
        long down = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, pager.getWidth() - 10, y, 0));
        for (int step = 1; step <= 10; step++) {
            // Ten moves, 10 ms apart, of a tenth of the span each: with a width of 480, x goes
            // 470, 424, 378 and on down to 10.
            float x = pager.getWidth() - 10 - step * (pager.getWidth() - 20) / 10f;
            pager.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // Lifted near the left edge 110 ms after going down, so the pager sees a fast leftward
        // drag across nearly its whole width.
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, 10, y, 0));
    }

    /** Whether a TextView with the text lies on screen, after drawing a frame (which moves the pager on). */
    private static boolean onScreen(AppActivity activity, String text) {
        View window = activity.getWindow().getDecorView();
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        for (TextView shown : Screens.shown(window, TextView.class)) {
            // getGlobalVisibleRect is false for a view lying wholly outside the visible area, so a
            // label on a page scrolled aside does not count.
            if (text.contentEquals(shown.getText()) && shown.getGlobalVisibleRect(new Rect())) {
                return true;
            }
        }
        return false;
    }

    /** The indicator's opaque dot, drawn: the page it shows as current. */
    private static int filledDot(CirclePageIndicator indicator) {
        Bitmap drawn = Bitmap.createBitmap(indicator.getWidth(), indicator.getHeight(), Bitmap.Config.ARGB_8888);
        indicator.draw(new Canvas(drawn));
        int filled = -1;
        int y = indicator.getHeight() / 2;
        // One dot per page, one diameter apart: dot i is centred at (4i + 1) radii.
        float radius = (indicator.getHeight() - 1) / 2f;
        for (int i = 0; i < 6; i++) {
            // Centres beyond the width are skipped, as getPixel rejects them; with a height of 21
            // the radius is 10 and the centres are 10, 50, 90, 130, 170 and 210. Only exactly
            // opaque white counts, and a later match overrides an earlier one.
            if (Math.round(radius * (4 * i + 1)) < indicator.getWidth() && drawn.getPixel(Math.round(radius * (4 * i + 1)), y) == 0xffffffff) {
                filled = i;
            }
        }
        return filled;
    }
}

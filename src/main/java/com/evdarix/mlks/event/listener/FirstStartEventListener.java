/*
 * On the app's first start, opens the kiosk activity's first fragment, but only when the tutorial
 * setting is on and an activity is currently available; every other event is ignored.
 */
package com.evdarix.mlks.event.listener;

import com.evdarix.mlks.event.Event;
import com.evdarix.mlks.event.EventListener;
import com.evdarix.mlks.kiosk.AppController;
import com.evdarix.mlks.kiosk.KioskActivity;

import java.util.Map;

public final class FirstStartEventListener implements EventListener {

    // Listener

    @Override
    public void onEvent(Event e, Map<String, Object> params) {
        switch (e) {
            case APP_FIRST_START:
                if (AppController.getSettings().isTutorialEnabled()) {
                    final KioskActivity activity = AppController.getInstance().getActivity();
                    if (activity != null) {
                        activity.openFirstFragment();
                    }
                }
                break;
        }
    }
}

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
                // The tutorial shows on first start when its switch (isPurchaseEnabled, which
                // also adds its menu entry) is on and an activity is attached.
                if (AppController.getSettings().isPurchaseEnabled()) {
                    final KioskActivity activity = AppController.getInstance().getActivity();
                    if (activity != null) {
                        activity.addDrawerView();
                    }
                }
                break;
        }
    }
}

/*
 * On each app start, launches a new MetricsPingTask in the background and ignores other events; a
 * new task is created each time because an AsyncTask can be executed only once.
 */
package com.evdarix.mlks.event.listener;

import com.evdarix.mlks.event.Event;
import com.evdarix.mlks.event.EventListener;

import java.util.Map;

public final class MetricsEventListener implements EventListener {

    // Constants

    static final String TAG = MetricsEventListener.class.getSimpleName();

    //
    // Listener
    //

    @Override
    public void onEvent(Event e, Map<String, Object> params) {
        switch (e) {
            case APP_START:
                new MetricsPingTask(this).execute();
                break;
        }
    }
}

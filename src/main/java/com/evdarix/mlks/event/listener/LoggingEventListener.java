/*
 * Writes every event it receives to the verbose log through LogExporter, with the event's name and
 * the parameter map's string form.
 */
package com.evdarix.mlks.event.listener;

import com.evdarix.mlks.event.Event;
import com.evdarix.mlks.event.EventListener;
import com.evdarix.lib.mlkc.utilities.backup.LogExporter;

import java.util.Map;

public class LoggingEventListener implements EventListener {

    // Constants
    private static final String TAG = LoggingEventListener.class.getSimpleName();

    // Listener
    @Override
    public void onEvent(Event e, Map<String, Object> params) {
        LogExporter.logVerbose(TAG, "Event Received :" + e.name() + " infos : " + params);
    }
}

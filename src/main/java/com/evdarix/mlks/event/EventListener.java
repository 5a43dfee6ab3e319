/*
 * Receives an app event together with a map of named parameters.
 */
package com.evdarix.mlks.event;

import java.util.Map;

public interface EventListener {

    void onEvent(Event e, Map<String, Object> params);
}

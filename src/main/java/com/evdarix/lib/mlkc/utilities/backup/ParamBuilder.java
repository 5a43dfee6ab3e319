package com.evdarix.lib.mlkc.utilities.backup;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds a parameter map from alternating keys and values, e.g. of("mid", mid, "cache_time", 3600).
 */
public class ParamBuilder {

    /**
     * Keys are turned into strings; the map keeps the given order and may be changed by the
     * caller.
     */
    public static Map<String, Object> of(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keyValues.length; i += 2)
            map.put(String.valueOf(keyValues[i]), keyValues[i + 1]);
        return map;
    }
}

/*
 * Casts or converts loosely typed values, such as parsed JSON, returning null or 0 instead of
 * throwing in most cases. The casting methods catch the ClassCastException from a wrong type, and
 * the numeric methods accept Numbers or numeric Strings.
 */
package com.evdarix.lib.mlkc.utilities.backup;

import java.util.List;
import java.util.Map;

/**
 * Casting helper class.
 */
@SuppressWarnings("unused")
public class SafeCasts {
    
    /**
     * True only for a non-empty String, following nonEmptyString.
     */
    public static boolean isNonEmptyString(Object arg) {
        return nonEmptyString(arg) != null;
    }

    /**
     * A non-Map argument raises a caught ClassCastException. Null and empty maps also give null.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> asMap(Object arg) {
        Map<String, Object> result = null;

        try {
            Map<String, Object> map = (Map<String, Object>) arg;

            if (map != null && map.size() > 0)
                result = map;
        } catch (Throwable ignored) {
            // nothing
        }
        return result;
    }

    /**
     * A non-List argument gives null; the element type is not checked.
     */
    public static List<Object> asList(Object arg) {
        List<Object> result = null;
        try {
            result = (List<Object>) arg;
        } catch (Throwable ignored) {
            // nothing
        }

        return result;
    }

    public static List<Map<String, Object>> asListOfMaps(Object arg) {
        List<Map<String, Object>> results = null;
        try {
            List<Object> arguments = SafeCasts.asList(arg);

            // Only the first element is tested. An empty list is returned as is, [{..}, 3] passes
            // and [3, {..}] gives null.
            results = (arguments == null) ? null : (!(arguments.size() != 0 && (arguments.size() <= 0 || !(arguments.get(0) instanceof Map))) ? (List<Map<String, Object>>) (List<?>) arguments : null);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return results;
    }

    public static String asString(Object arg) {
        String result = null;

        try {
            result = (String)arg;
        } catch (Throwable ignored) {
            // nothing
        }

        return result;
    }

    /**
     * Gives null for null, for a non-String and for "".
     */
    public static String nonEmptyString(Object arg) {
        return (arg == null) ? null : ( !( arg instanceof String ) ? null : ( (((String)arg).length() == 0) ? null : (String) arg));
    }

    /**
     * A String is parsed as Double and truncated, so "3.7" gives 3. An unparsable string or
     * another type gives 0.
     */
    public static int asInt(Object arg) {
        int result = 0;

        if (arg instanceof Number)
            result = ((Number)arg).intValue();

        else if (arg instanceof String)
            try {
                result = (int) Double.valueOf((String)arg).doubleValue();
            } catch (NumberFormatException ignored) {

            }

        return result;
    }

    /**
     * Converts like asInt but to long. A String that Double.valueOf cannot parse throws
     * NumberFormatException to the caller, since this method has no catch.
     */
    public static long asLong(Object arg) {
        long result = 0;

        if (arg instanceof Number)
            result = ((Number)arg).longValue();

        else if (arg instanceof String)
            result = (long)Double.valueOf((String)arg).doubleValue();

        return result;
    }
}

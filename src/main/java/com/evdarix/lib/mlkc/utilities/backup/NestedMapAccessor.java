/*
 * Reads values from nested maps and lists, such as parsed JSON, by a dot-separated path. getValue
 * splits the path, then resolveMap and resolveList call each other as the current value alternates
 * between map and list. A map step uses the segment as a key, and a list step parses the segment
 * as an index. The typed getters all go through getValue and then cast or convert the value. They
 * return null, false or 0 when a segment is missing.
 */
package com.evdarix.lib.mlkc.utilities.backup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Accessor helper class that simplify accessing values in nested maps. Get methods accept a property identifier that can target child levels using `.` as separator.
 */
@SuppressWarnings("unused")
public class NestedMapAccessor {

    /**
     * Reached when segments remain but the current value is neither a Map nor a List. It returns
     * null, so {"a":5} with "a.b" gives null.
     */
    private static Object resolveObject(final Object value, final String[] keys, int index,
                                        final int length) {
        return null;
    }

    /**
     * Treats keys[index] as a list position. A segment Integer.valueOf cannot parse leaves
     * indexVal at 0, so "x" selects the first element. Negative or too-large positions give null.
     * When segments remain, the method recurses according to the selected element's type.
     */
    private static Object resolveList(List<?> value, final String[] keys, int index, final int length) {
        Object result;

        if (value == null)
            result = null;
        else {
            int indexVal = 0;
            try {
                indexVal = Integer.valueOf(keys[index]);
            } catch (Throwable t) {

            }
            result = (indexVal >= 0 && indexVal < value.size()) ? value.get(indexVal) : null;

            if (result == null)
                result = null;
            else {
                // Incrementing index before the index < length test ends the recursion: at the
                // last segment the element itself is returned.
                index++;

                if (index < length) {
                    if (result instanceof Map)
                        result = resolveMap((Map<String, ?>) result, keys, index, length);
                    else if (result instanceof List)
                        result = resolveList((List<?>) result, keys, index, length);
                    else
                        result = resolveObject(result, keys, index, length);
                }
            }
        }

        return result;
    }

    /**
     * Looks up keys[index] as a key; an absent key and a null mapping both give null. Example:
     * {"a":{"b":[10,20]}} with parts [a, b, 1]: "a" gives the inner map, "b" gives the list, and
     * resolveList parses "1" and returns 20.
     */
    @SuppressWarnings("unchecked")
    private static Object resolveMap(Map<String, ?> value, final String[] keys, int index, final int length) {
        Object result;

        if (value == null)
            result = null;

        else {
            result = value.get(keys[index]);

            if (result == null)
                result = null;
            else {
                index++;

                if (index < length) {
                    if (result instanceof Map)
                        result = resolveMap((Map<String, ?>) result, keys, index, length);

                    else if (result instanceof List)
                        result = resolveList((List<?>) result, keys, index, length);
                    else
                        result = resolveObject(result, keys, index, length);
                }
            }
        }

        return result;
    }

    /**
     * The cast checks only that the value is a List. Elements are not checked, because E is
     * erased. A non-List value, an empty list and an absent path all give null.
     */
    @SuppressWarnings("unchecked")
    public static <E> List<E> getList(Map<String, ?> info, String key, Class<E> itemsClass) {
        List<E> results = null;
        try {
            List<E> lst = (info == null) ? null : (List<E>) NestedMapAccessor.getValue(info, key);
            results = (lst == null || !(lst.size() > 0)) ? null : lst;
        } catch (Throwable t) {
            return null;
        }

        return results;
    }

    /**
     * Returns the map at the path even when it is empty. A non-Map value raises
     * ClassCastException, which is caught, so the result is null.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> getMap(Map<String, ?> info, String key) {
        Map<String, Object> result = null;

        try {
            result = (info == null) ? null : (Map<String, Object>) NestedMapAccessor.getValue(info, key);
        } catch (Throwable ignored) {

        }

        return result;
    }

    /**
     * StringTokenizer drops empty tokens, so "a..b" and ".a.b." both become [a, b]. An empty key,
     * or a key of only dots, gives an empty array.
     */
    private static String[] splitPath(String path) {
        return tokenize(path, ".");
    }

    private static String[] tokenize(String str, String del) {
        StringTokenizer toks = new StringTokenizer(str, del);

        List<String> lst = new ArrayList<String>();
        while (toks.hasMoreTokens()) {
            lst.add(toks.nextToken());
        }

        return lst.toArray(new String[lst.size()]);
    }

    /**
     * The cast to E is unchecked under erasure, so any value at the path is returned as is. A type
     * mismatch raises ClassCastException at the caller's assignment, not here.
     */
    @SuppressWarnings("unchecked")
    public static <E> E getObject(Map<String, ?> info, String key, @SuppressWarnings("unused") Class<E> valueClass) {
        E result = null;

        try {
            result = (info == null) ? null : (E) NestedMapAccessor.getValue(info, key);
        } catch (Throwable ignored) {

        }

        return result;
    }

    /**
     * Same as getMap, except that an empty map also gives null.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> getNonEmptyMap(Map<String, ?> info, String key) {
        Map<String, Object> result = null;

        try {
            Map<String, Object> map = (info == null) ? null : (Map<String, Object>) NestedMapAccessor.getValue(info, key);
            if( map == null || !(map.size() > 0))
                result = null;
            else
                result = map;
        } catch (Throwable t) {
            return null;
        }

        return result;
    }

    /**
     * Returns the list at the path even when it is empty; a non-List value gives null.
     */
    @SuppressWarnings("unchecked")
    public static List<Object> getListObject(Map<String, ?> info, String key) {
        List<Object> result = null;

        try {
            result = (info == null) ? null : (List<Object>) NestedMapAccessor.getValue(info, key);
        } catch (Throwable ignored) {

        }

        return result;
    }

    public static List<Map<String, Object>> getListOfMaps(Map<String, ?> info, String key) {
        List<Map<String, Object>> results = null;
        try {
            List<Object> arguments = NestedMapAccessor.getListObject(info, key);

            // Only the first element is tested. An empty list is returned as is, and a list whose
            // first element is a Map is returned. Anything else gives null, so [{..}, 3] passes
            // and [3, {..}] gives null.
            results = (arguments == null) ? null : (!(arguments.size() != 0 && (arguments.size() <= 0 || !(arguments.get(0) instanceof Map))) ? (List<Map<String, Object>>) (List<?>) arguments : null);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return results;
    }

    /**
     * No conversion is done: a Double stored at the path fails the cast, and the result is null.
     */
    @SuppressWarnings("unchecked")
    public static String getString(Map<String, ?> info, String key) {
        String result = null;

        try {
            result = (info == null) ? null : (String) NestedMapAccessor.getValue(info, key);
        } catch (Throwable ignored) {

        }

        return result;
    }

    /**
     * Like getString, but an empty string also gives null.
     */
    public static String getNonEmptyString(Map<String, ?> info, String key) {
        String result = null;

        try {
            String r = (info == null) ? null : (String) NestedMapAccessor.getValue(info, key);
            if (r == null || r.length() == 0)
                result = null;
            else
                result = r;
        } catch (Throwable t) {
            return null;
        }

        return result;
    }

    public static boolean getBoolean(Map<String, ?> info, String key) {
        boolean result = false;

        try {
            // A missing value throws NullPointerException on unboxing, and a non-Boolean throws
            // ClassCastException; both are caught. Only a stored Boolean true gives true, so the
            // String "true" gives false.
            result = (info == null) ? false : (Boolean) NestedMapAccessor.getValue(info, key);
        } catch (Throwable ignored) {

        }

        return result;
    }

    /**
     * Numbers are narrowed with intValue. Numeric strings are parsed as Double and truncated
     * toward zero, so "3.9" gives 3 and "-2.5" gives -2. A missing value, an unparsable string or
     * another type gives 0. getValue runs outside any try here, so its exceptions reach the
     * caller.
     */
    public static int getInt(Map<String, ?> info, String key) {
        int result = 0;

        if (info == null)
            result = 0;
        else {
            Object val = NestedMapAccessor.getValue(info, key);

            if (val instanceof Number)
                result = ((Number) val).intValue();
            else if (val instanceof String)
                try {
                    result = (int)Double.valueOf((String)val).doubleValue();
                } catch (NumberFormatException ignore) {

                }
        }

        return result;
    }

    /**
     * A Number is returned unchanged, and a numeric String becomes a Double, so "7" gives 7.0. Any
     * other value gives null.
     */
    public static Number getNumber(Map<String, ?> info, String key) {
        Number result = null;

        if (info == null)
            result = null;
        else {
            Object val = NestedMapAccessor.getValue(info, key);

            if (val instanceof Number)
                result = (Number) val;
            else if (val instanceof String)
                try {
                    result = Double.valueOf((String) val);
                } catch (NumberFormatException ignore) {
                    result = null;
                }
        }

        return result;
    }

    /**
     * Returns null instead of 0 when there is no number, so callers can tell a missing value from
     * zero.
     */
    public static Integer getInteger(Map<String, ?> info, String key) {
        Integer result = null;

        if (info == null)
            result = null;
        else {
            Number v = NestedMapAccessor.getNumber(info, key);

            if(v != null)
                result = v.intValue();
        }

        return result;
    }

    /**
     * Converts like getNumber, then maps zero and negative values to null: "0" and -1 give null,
     * while "2.5" gives 2.5.
     */
    public static Number getPositiveNumber(Map<String, ?> info, String key) {
        Number result = null;

        if (info == null)
            result = null;
        else {
            Object val = NestedMapAccessor.getValue(info, key);

            if (val instanceof Number)
                result = (Number) val;
            else if (val instanceof String)
                try {
                    result = Double.valueOf((String) val);
                } catch (NumberFormatException ignore) {
                    result = null;
                }
            else
                result = null;

            if(result != null)
                result = (result.doubleValue() > 0) ? result : null;
        }

        return result;
    }

    /**
     * Works like getInt but for long: "1e3" gives 1000, and a missing value or non-numeric text
     * gives 0.
     */
    public static long getLong(Map<String, ?> info, String key) {
        long result = 0;

        if (info == null)
            result = 0;
        else {
            Object val = NestedMapAccessor.getValue(info, key);

            if (val instanceof Number)
                result = ((Number) val).longValue();
            else if (val instanceof String)
                try {
                    result = (long)Double.valueOf((String)val).doubleValue();
                } catch (NumberFormatException ignore) {

                }
        }

        return result;
    }

    /**
     * Splits the key, then resolves from the root map starting at index 0; "a.b.1" becomes [a, b,
     * 1]. Tokenizing a null key throws NullPointerException. An empty parts array makes resolveMap
     * read keys[0], which throws ArrayIndexOutOfBoundsException.
     */
    public static Object getValue(Map<String, ?> info, String key) {
        Object val;

        if (info == null)
            val = null;
        else {
            String[] parts = NestedMapAccessor.splitPath(key);
            int length = parts.length;
            val = NestedMapAccessor.resolveMap(info, parts, 0, length);
        }

        return val;
    }
}

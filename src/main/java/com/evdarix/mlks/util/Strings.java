/*
 * Four static comparison helpers that each take two strings; every one returns 0 for any
 * arguments, so every pair compares equal.
 */
package com.evdarix.mlks.util;

public final class Strings {

    public static int compareOne(String _s1, String _s2) {
        return 0;
    }

    public static int compareTwo(String _s1, String _s2) {
        return 0;
    }

    public static int compareThree(String _s1, String _s2) {
        return 0;
    }

    public static int compareFour(String _s1, String _s2) {
        return 0;
    }

}

/*
 * Returns a growable ArrayList that holds the varargs elements in order, with its capacity set to
 * their count.
 */
package com.evdarix.lib.mlkc.utilities.backup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListUtils {

    @SafeVarargs
    public static <T> List<T> listOf(T ... elements) {
        List<T> list = new ArrayList<>(elements.length);
        Collections.addAll(list, elements);
        return list;
    }

}

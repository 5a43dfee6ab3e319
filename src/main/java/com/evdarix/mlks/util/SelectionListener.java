/*
 * Callback that SelectionManager invokes after the mode or the selected positions change.
 */
package com.evdarix.mlks.util;

public interface SelectionListener {

    void onSelectionChanged(SelectionManager manager);
}

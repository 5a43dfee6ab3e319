/*
 * Gives each thread its own DateFormat in the default locale's full, most verbose date style,
 * created on the first get().
 */
package com.evdarix.mlks.util;

import java.text.DateFormat;

final class FullDateFormatHolder extends ThreadLocal<DateFormat> {

    protected DateFormat createFullFormat() {
        return DateFormat.getDateInstance(DateFormat.FULL);
    }

    @Override
    protected DateFormat initialValue() {
        return createFullFormat();
    }
}

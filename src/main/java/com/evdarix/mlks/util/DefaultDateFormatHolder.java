/*
 * Gives each thread its own DateFormat in the default locale's default date style, created on the
 * first get().
 */
package com.evdarix.mlks.util;

import java.text.DateFormat;

final class DefaultDateFormatHolder extends ThreadLocal<DateFormat> {

    protected DateFormat createDefaultFormat() {
        return DateFormat.getDateInstance();
    }

    @Override
    protected DateFormat initialValue() {
        return createDefaultFormat();
    }
}

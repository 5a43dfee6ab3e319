/*
 * Process-wide singleton that formats dates in the default locale's default or full date style.
 * Each style goes through a per-thread DateFormat, since DateFormat instances are not thread-safe.
 */
package com.evdarix.mlks.util;

import java.text.DateFormat;
import java.util.Date;

public final class DateFormatter {

    private static final DateFormatter INSTANCE = new DateFormatter();
    private static final ThreadLocal<DateFormat> fullFormat = new FullDateFormatHolder();
    private static final ThreadLocal<DateFormat> defaultFormat = new DefaultDateFormatHolder();

    private DateFormatter() {
    }

    public static DateFormatter getInstance() {
        return INSTANCE;
    }

    public String formatDefault(final Date date) {
        return defaultFormat.get()
                .format(date);
    }

    public String formatFull(final Date date) {
        return fullFormat.get()
                .format(date);
    }
}

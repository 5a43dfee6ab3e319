/*
 * Formats dates with Android's DateFormat and parses ISO-like date strings with commons-lang.
 * parse picks its pattern only from the input length, and toDateParts splits a date into numeric
 * year, month and day fields.
 */
package com.evdarix.lib.mlkc.utilities.backup;

import android.text.format.DateFormat;

import java.text.ParseException;
import java.util.Date;

/**
 * Date format and parse utility.
 */
public class DateUtils {

    public static String formatIso(Date date) {
        return DateUtils.format(date, "yyyy'-'MM'-'dd'T'HH':'mm':'ss' 'Z"); // date and time followed by the timezone offset
    }

    /**
     * DateFormat.format returns a CharSequence; appending "" converts it to a String.
     */
    public static String format(Date date, String format) {
        return DateFormat.format(format, date) + "";
    }

    public static Date parse(String value) {
        Date date = null;

        if (value != null) {
            try {
                // The lengths map to patterns: 10 is date only, 16 is to the minute, 19 is to the
                // second, 24 adds a numeric zone offset, and 26 adds microseconds, which are cut
                // to milliseconds. Any other length, or a failed parse, gives null.
                if (value.length() == "0000-00-00".length())
                    date = org.apache.commons.lang3.time.DateUtils.parseDate(value, "yyyy'-'MM'-'dd");

                else if (value.length() == "0000-00-00T00:00".length())
                    date = org.apache.commons.lang3.time.DateUtils.parseDate(value, "yyyy'-'MM'-'dd'T'HH':'mm");

                else if (value.length() == "0000-00-00T00:00:00".length())
                    try {
                        // The 'T' separator is tried first, then a space; a failure of both
                        // reaches the outer catch.
                        date = org.apache.commons.lang3.time.DateUtils.parseDate(value, "yyyy'-'MM'-'dd'T'HH':'mm':'ss");
                    } catch (ParseException ignored) {
                        date = org.apache.commons.lang3.time.DateUtils.parseDate(value, "yyyy'-'MM'-'dd' 'HH':'mm':'ss");
                    }

                else if (value.length() == "0000-00-00T00:00:00+0000".length())
                    date = org.apache.commons.lang3.time.DateUtils.parseDate(value, "yyyy'-'MM'-'dd'T'HH':'mm':'ssZ");

                else if (value.length() == "0000-00-00T00:00:00.000000".length())
                    date = org.apache.commons.lang3.time.DateUtils.parseDate(value.substring(0, "0000-00-00T00:00:00.000".length()), "yyyy'-'MM'-'dd'T'HH':'mm':'ss.SSS");

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return date;
    }

    /**
     * Returns [year, zero-based month, day]. Example: 2021-03-04 gives month "3" minus 1 = 2 and
     * day "4", so the result is [2021, 2, 4].
     */
    public static int[] toDateParts(Date date) {
        String formatedDate = DateUtils.format(date, "yyyy'-'MM'-'dd'");
        int[] dateParts = new int[]{
                Integer.valueOf(formatedDate.substring(0, 4)),
                ((formatedDate.charAt(5)) == '0' ? Integer.valueOf(formatedDate.substring(6, 7)) : Integer.valueOf(formatedDate.substring(5, 7))) - 1,
                ((formatedDate.charAt(8)) == '0' ? Integer.valueOf(formatedDate.substring(9, 10)) : Integer.valueOf(formatedDate.substring(8, 10)))
        };

        return dateParts;
    }
}

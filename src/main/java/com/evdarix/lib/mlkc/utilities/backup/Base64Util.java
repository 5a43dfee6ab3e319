package com.evdarix.lib.mlkc.utilities.backup;

import android.util.Base64;

/**
 * A wrapper class around {@link Base64}.
 */
public class Base64Util {

    /**
     * The encode function. Takes any kind of byte array and returns a base 64 string.
     * @param input The data to encode
     * @return The string, base 64 associated with your bytes source.
     */
    static String encode(byte[] input) {
        // Base64.DEFAULT wraps the output into lines and ends it with a newline; decode below uses
        // the same flag to read it.
        return Base64.encodeToString(input, Base64.DEFAULT);
    }

    /**
     * The decode function. Takes any string encoded to base 64 and returns a byte array.
     * @param input The string encoded in base 64
     * @return The bytes from the string decoded.
     */
    static byte[] decode(String input) {
        return Base64.decode(input, Base64.DEFAULT);
    }
}

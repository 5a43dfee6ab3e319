package com.evdarix.lib.pdfreader.util.plist;

/**
 * Thrown by PlistParser when a file is not a well-formed XML property list.
 */
@SuppressWarnings("serial")
public class PlistParseException extends Exception {

    public PlistParseException(String message) {
        super(message);
    }

    public PlistParseException(String message, Throwable cause) {
        super(message, cause);
    }
}

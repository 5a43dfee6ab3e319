/*
 * An empty final class with no members, which cannot be subclassed.
 */
package com.evdarix.lib.pdfreader;

public final class PdfReaderStub {
}

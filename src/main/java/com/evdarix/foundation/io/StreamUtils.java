package com.evdarix.foundation.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Utility class for manipulations on streams.
 */
public final class StreamUtils {

    /**
     * {@link InputStream} copy method, with default size of buffer.
     *
     * @param input  source input stream to transfer the data from
     * @param output target output stream to transfer the data to
     * @return the amount of transferred data
     * @throws IOException if anything goes wrong
     */
    public static long copy(InputStream input, OutputStream output)
            throws IOException {
        // 0x1F58 is 8024 bytes; one buffer is allocated per copy and reused for every read.
        return copy(input, output, 0x1F58);
    }

    /**
     * {@link InputStream} copy method, with given buffer size.
     *
     * @param input      source input stream to transfer the data from
     * @param output     target output stream to transfer the data to
     * @param bufferSize size of the buffer used for the copy
     * @return the amount of transferred data
     * @throws IOException if anything goes wrong
     */
    public static long copy(final InputStream input, final OutputStream output,
                            int bufferSize) throws IOException {
        byte[] buffer = new byte[bufferSize];
        long totalCount = 0L;
        while (true) {
            // Loops until read returns -1 at end of stream. Neither stream is flushed or closed
            // here, so the caller still owns both.
            int count = input.read(buffer);
            if (-0x1 == count)
                break;
            output.write(buffer, 0x0, count);
            // The total is a long, so counts past Integer.MAX_VALUE bytes do not overflow.
            totalCount += count;
        }
        return totalCount;
    }
}

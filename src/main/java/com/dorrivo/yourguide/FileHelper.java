/*
 * Streams one input into one output in 8 KB chunks; the private constructor leaves only the static
 * method in use.
 */
package com.dorrivo.yourguide;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileHelper {
    private FileHelper() {
    }

    /**
     * Copies the whole input to the output, then closes both.
     */
    public static void copyFile(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int length;
            // The loop ends at end of stream (-1) and also on a zero-byte read.
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            out.flush();
        } finally {
            in.close();
            out.close();
        }
    }
}

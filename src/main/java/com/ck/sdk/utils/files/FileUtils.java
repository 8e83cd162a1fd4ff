/*
 * Reads a whole file from a path into memory.
 */
package com.ck.sdk.utils.files;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

public class FileUtils {

    /** The file's bytes, or null when there is no path or it can't be read. */
    public static byte[] toByteArrayFromFilePath(String path) {
        if (path == null) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // Copies in 8 KB chunks until the stream reports end of file; an empty file yields an
            // empty array, not null.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            // A missing file or a read error gives null.
            return null;
        } finally {
            // Runs on every path, so the stream is closed even after a failure.
            CloseUtils.close(in);
        }
    }
}

package com.ck.sdk.utils.files;

import java.io.Closeable;
import java.io.IOException;

public class CloseUtils {

    /** Closes it when there is one; a failure to close is ignored. */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}

// Stand-in for the FileDownloader library's FailReason: an exception with a failure type. The
// TYPE_ constants are shared by the listeners' nested fail reasons.
package org.wlf.filedownloader.base;

import java.io.IOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class FailReason extends Exception {
    public static final String TYPE_UNKNOWN = "TYPE_UNKNOWN";
    public static final String TYPE_URL_ILLEGAL = "TYPE_URL_ILLEGAL";
    public static final String TYPE_NETWORK_DENIED = "TYPE_NETWORK_DENIED";
    public static final String TYPE_NETWORK_TIMEOUT = "TYPE_NETWORK_TIMEOUT";
    public static final String TYPE_HTTP_FILE_NOT_EXIST = "TYPE_HTTP_FILE_NOT_EXIST";
    public static final String TYPE_BAD_HTTP_RESPONSE_CODE = "TYPE_BAD_HTTP_RESPONSE_CODE";
    public static final String TYPE_STORAGE_SPACE_IS_FULL = "TYPE_STORAGE_SPACE_IS_FULL";

    private final String type;

    public FailReason(String message, String type, Throwable cause) {
        super(message, cause);
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /** The failure type an exception met while detecting or downloading stands for. */
    public static String typeOf(Throwable e) {
        if (e instanceof FailReason) {
            return ((FailReason) e).getType();
        }
        if (e instanceof MalformedURLException) {
            return TYPE_URL_ILLEGAL;
        }
        if (e instanceof SocketTimeoutException) {
            return TYPE_NETWORK_TIMEOUT;
        }
        if (e instanceof UnknownHostException || e instanceof ConnectException || e instanceof NoRouteToHostException) {
            return TYPE_NETWORK_DENIED;
        }
        if (e instanceof IOException && String.valueOf(e.getMessage()).contains("ENOSPC")) {
            return TYPE_STORAGE_SPACE_IS_FULL;
        }
        return TYPE_UNKNOWN;
    }
}

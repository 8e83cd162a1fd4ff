/*
 * Stand-in endpoints of the SDK server for the app update (com.a.q.aq.utils.DownLoadManager): the new package's
 * bytes, and the switch that makes /sdk/app/checkUpdate (AqInitRoutes) offer it as a required update.
 */
package stubserver;

import org.json.JSONObject;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadRoutes {

    public static final String PACKAGE_PATH = "/sdk/app/package/update.apk";
    /** The package served (text stands for the apk's bytes); its length goes out as Content-Length. */
    public static final String PACKAGE = String.join("", Collections.nCopies(2048, "new package\n"));

    /** Set by a test, or by -Dupdate=on on the start command: checkUpdate then requires the package. */
    public static volatile boolean offerUpdate = "on".equals(System.getProperty("update"));
    /** Times the package was fetched. */
    public static final AtomicInteger downloads = new AtomicInteger();

    public static void install(StubServer s) {
        s.route(PACKAGE_PATH, request -> {
            downloads.incrementAndGet();
            return PACKAGE;
        });
    }

    /** checkUpdate's answer: no update, or a forced one (updateType 2) with the package's url. */
    static JSONObject checkUpdate() throws Exception {
        JSONObject data = new JSONObject().put("updateType", offerUpdate ? 2 : 0);
        return offerUpdate ? data.put("url", "http://127.0.0.1:" + StubServer.PORT + PACKAGE_PATH) : data;
    }
}

/*
 * Follows a CK event through sending, local storage and later upload. A sent event leaves the DAO
 * empty. With the affair route answering null, the next event is stored instead. An
 * UploadEventRunable run then drops an event older than eight days but fails to upload the rest.
 * After CkRoutes reinstalls the normal routes, a second run empties the store and saves the
 * server's event interval. The finally block restores the routes even if a check fails.
 */
package com.ck.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Handler;
import android.os.Looper;

import com.ck.sdk.database.CkEventBeanDao;
import com.ck.sdk.database.CkEventDaoDbImpl;
import com.ck.sdk.database.CkEventTool;
import com.ck.sdk.database.UploadEventRunable;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import stubserver.CkRoutes;
import stubserver.StubServer;

public class CkEventStoreTest extends CkTestBase {

    /**
     * Response logs for this endpoint carry this URL at the start of their tag.
     */
    private static final String AFFAIR = "http://127.0.0.1:18765/ckev/api/log/affair";

    @Test
    public void failedEventsAreStoredThenPrunedAndUploadedLater() throws Exception {
        StubServer server = StubServer.start();
        // A null server means the port was already taken, and the assertion message says so.
        assertNotNull("port " + StubServer.PORT + " is held by another process", server);
        CkEventBeanDao dao = CkEventDaoDbImpl.getInstance(activity);
        SubmitExtraDataUtil.submitOrSaveData(1101);
        waitFor("sent", () -> logged(AFFAIR + ": responseJSON", "\"resultCode\":0"));
        assertEquals(0, dao.findEventsByCount(10).length());

        // With this handler, each send gets a 404 response, which refusals counts.
        server.route("/ckev/api/log/affair", request -> null);
        // The runnable is given a main-looper Handler, and waitFor runs that looper.
        Handler handler = new Handler(Looper.getMainLooper());
        try {
            SubmitExtraDataUtil.submitOrSaveData(null, 403, "141", "-1", "net", "gem60");
            waitFor("stored", () -> dao.findEventsByCount(10).length() == 1);
            assertEquals("gem60", dao.findEventsByCount(10).getJSONObject(0).getString("pay_code"));
            CkEventTool.setOlEvent(new JSONObject().put("type", 9).put("sid", "old").put("sid_index", 1)
                    .put("occur_time", System.currentTimeMillis() - 8 * 24 * 3600 * 1000L));
            new UploadEventRunable(handler, activity).run();
            // Two 404s: one from the send that stored the event, one from the upload. The old
            // event is gone, and only the type 403 event remains.
            waitFor("pruned, upload refused", () -> refusals() == 2);
            assertEquals(403, dao.findEventsByCount(10).getJSONObject(0).getInt("type"));
            assertEquals(1, dao.findEventsByCount(10).length());
        } finally {
            CkRoutes.install(server);
        }
        new UploadEventRunable(handler, activity).run();
        waitFor("uploaded", () -> dao.findEventsByCount(10).length() == 0);
        // The default of -1 would mean nothing was saved; 5 is read back after the successful
        // upload.
        assertEquals(5, SPUtil.getInt(activity, "event_interval", -1));
    }

    private static long refusals() {
        // Counts every 404 logged under the response-code tag so far in this test.
        return ShadowLog.getLogsForTag("uRLConnection.getResponseCode()").stream().filter(l -> l.msg.equals("404")).count();
    }
}

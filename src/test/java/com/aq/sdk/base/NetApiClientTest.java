/*
 * Runs NetApiClient.initData against the local stub server and against a port where nothing
 * listens. Both tests go through initData(), which builds an SdkConfig from three values,
 * initialises BaseLibManager with it, and blocks on a latch until the listener stores either a
 * parsed reply in result or an error in failure. The stub server is stopped after every test, so a
 * test that needs it starts it itself.
 */
package com.aq.sdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.aq.sdk.base.factory.PluginFactory;
import com.aq.sdk.base.init.model.InitResponseData;
import com.aq.sdk.base.interfaces.ITaskListener;
import com.aq.sdk.base.model.ResponseResult;
import com.aq.sdk.base.model.SdkConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/**
 * NetApiClient against the server stand-in: the request carries the config's ids and the reply's data is parsed;
 * no server ends in onFailed.
 */
@RunWith(RobolectricTestRunner.class)
public class NetApiClientTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by onSuccess and read once the latch opens; it stays null when the call fails.
     */
    private ResponseResult<InitResponseData> result;
    /**
     * Set by onFailed; it stays null on success.
     */
    private Throwable failure;

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private void initData(String serverUrl) throws InterruptedException {
        Map<String, String> values = new HashMap<>();
        // These ids are what the success test expects back as appId and subAppId (10086 and
        // 1008601).
        values.put("gameId", "10086");
        values.put("childGameId", "1008601");
        values.put("sdkServerUrl", serverUrl);
        BaseLibManager.getInstance().init(app, new SdkConfig(values));
        // The listener may run on another thread, so the latch lets the test wait for either
        // callback; await returns false after 15 s, and assertTrue then fails.
        final CountDownLatch done = new CountDownLatch(1);
        NetApiClient.initData(app, new ITaskListener<InitResponseData>() {
            @Override
            public void onSuccess(ResponseResult<InitResponseData> r) {
                result = r;
                done.countDown();
            }

            @Override
            public void onFailed(Throwable t) {
                failure = t;
                done.countDown();
            }
        });
        assertTrue(done.await(15, TimeUnit.SECONDS));
    }

    @Test
    public void initDataReachesTheServerAndComesBackParsed() throws Exception {
        StubServer.start();
        // Only the server URL is taken from the shipped config; the ids still come from initData's
        // own values.
        SdkConfig shipped = PluginFactory.getInstance().getSdkConfig(app, "developer_config.properties");
        initData(shipped.getServerUrl());
        assertTrue(result.success());
        assertEquals(10086, result.data.appId);
        assertEquals(1008601, result.data.subAppId);
        assertTrue(result.data.netMonitorConfigs.getAsJsonObject("ping").has("domains"));
    }

    @Test
    public void noServerEndsInOnFailed() throws Exception {
        int freePort;
        // Port 0 lets the system pick a free port, and closing the socket at once leaves nothing
        // listening there.
        try (ServerSocket socket = new ServerSocket(0)) {
            freePort = socket.getLocalPort();
        }
        initData("http://127.0.0.1:" + freePort);
        assertTrue(failure instanceof RuntimeException);
        assertNull(result);
    }
}

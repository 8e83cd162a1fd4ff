package com.un.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.un.sdk.Interface.IUNSDKListener;
import com.un.sdk.info.UNNetworkInfo;
import com.un.sdk.ping.UNPing;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** UNSDK's checks against 127.0.0.1 and the server stand-in, each result through IUNSDKListener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UNSDKTest {
    /**
     * Base URL of the stub; every URL the tests give the SDK starts with it.
     */
    private static final String STUB = "http://127.0.0.1:" + StubServer.PORT;
    /**
     * Thread-safe, so callbacks may arrive on any thread while the test thread polls.
     */
    private final BlockingQueue<String> results = new LinkedBlockingQueue<>();
    private UNSDK sdk;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        UNNetworkInfo.ipApiUrl = STUB + "/json/?lang=zh-CN";
        sdk = UNSDK.getInstance();
        sdk.setListener(new IUNSDKListener() {
            @Override
            public void onNetworkCheckResult(String result) {
                results.add("check:" + result);
            }

            @Override
            public void onNetworkInfoResult(String result) {
                results.add("info:" + result);
            }

            @Override
            public void onPingResult(String result) {
                results.add("ping:" + result);
            }

            @Override
            public void onTraceRouteResult(String result) {
                results.add("trace:" + result);
            }
        });
        sdk.setIPList(new ArrayList<>(Collections.singletonList("127.0.0.1")));
        sdk.setPingTimes(1);
        sdk.setMaxTraceCount(3);
    }

    /**
     * Example: a queued "info:{...}" taken with kind "info" returns the text after the first 5
     * characters.
     */
    private String next(String kind) throws InterruptedException {
        String r = results.poll(20, TimeUnit.SECONDS);
        assertNotNull("no " + kind + " result", r);
        assertTrue(r, r.startsWith(kind + ":"));
        return r.substring(kind.length() + 1);
    }

    @Test
    public void networkInfoAnswersRegionFromIpApi() throws Exception {
        sdk.networkInfo();
        JSONObject info = new JSONObject(next("info"));
        // Values served by the stub for loopback; the response has no country field.
        assertEquals("Local", info.getString("region"));
        assertEquals("ZZ", info.getString("regionCode"));
        assertFalse(info.has("country"));
        assertEquals("127.0.0.1", info.getString("query"));
    }

    @Test
    public void pingAndTraceRouteReachLoopback() throws Exception {
        sdk.ping();
        String ping = next("ping");
        // A single ping to loopback must lose nothing.
        assertTrue(ping, ping.contains("0% packet loss"));
        sdk.traceRoute();
        // With a trace limit of 3, loopback answers at the first hop, so the whole output is one
        // hop line after the header.
        assertEquals("traceroute 127.0.0.1\n1  127.0.0.1\n", next("trace"));
    }

    @Test
    public void pingLossIsReadWhenTheSummaryCountsErrors() {
        UNPing ping = UNPing.getInstance();
        // The singleton keeps maxLoss from earlier parses, so it is reset before parsing.
        ping.maxLoss = 0;
        // The "+4 errors" field sits between the received count and the loss, and must not stop
        // the loss from being read as 100.
        ping.parseLine("4 packets transmitted, 0 received, +4 errors, 100% packet loss, time 3050ms");
        assertEquals(100, ping.maxLoss, 0);
    }

    @Test
    public void networkCheckJoinsInfoPingAndTrace() throws Exception {
        sdk.networkCheck();
        String all = next("check");
        assertTrue(all, all.contains("\"regionCode\":\"ZZ\""));
        assertTrue(all, all.contains("1 received"));
        // The combined result lists info, then ping, then trace, so it ends with the trace's hop
        // line.
        assertTrue(all, all.endsWith("1  127.0.0.1\n"));
    }

    @Test
    public void networkCheckWithoutHostsReportsPingError() throws Exception {
        sdk.setIPList(null);
        sdk.networkCheck();
        // With no host list the whole check result is just the ping error text.
        assertEquals("ping error:ipList is null !!!", next("check"));
    }

    @Test
    public void networkInfoReportsErrorWhenIpApiFails() throws Exception {
        // A path the stub does not serve makes networkInfo report its error string instead of
        // JSON.
        UNNetworkInfo.ipApiUrl = STUB + "/json/missing";
        sdk.networkInfo();
        assertEquals("get network info error !!!", next("info"));
    }

    /** The uploads the server stand-in has received (asked over HTTP: it may run in another test class loader). */
    private static JSONArray uploads() throws Exception {
        // The \A delimiter makes next() read the whole response as one token.
        try (Scanner in = new Scanner(new URL(STUB + "/net/monitor/uploads").openStream(), "UTF-8")) {
            return new JSONArray(in.useDelimiter("\\A").next());
        }
    }

    @Test
    public void monitoringUploadsFromTickSixUntilStopped() throws Exception {
        // The stub keeps uploads from earlier tests, so only those past this count are new.
        int before = uploads().length();
        sdk.setActivity(Robolectric.setupActivity(Activity.class));
        sdk.setMonitoringSecInterval(1);
        sdk.setMonitoringTargetIp("127.0.0.1");
        sdk.setMonitoringUploadUrl(STUB + "/net/monitor?game=azyw");
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("server", "s1");
        sdk.setMonitoringExtinction(extra);
        sdk.networkMonitoring();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS); // ticks 1 to 5
        // Real time for a background upload to arrive if one had been sent too early.
        Thread.sleep(1500);
        assertEquals("uploaded before tick 6", before, uploads().length());
        // One more second of looper time reaches tick 6, the first that uploads.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Polls for up to 10 s of real time for the upload to land.
        for (int i = 0; i < 100 && uploads().length() == before; i++) {
            Thread.sleep(100);
        }
        // Index before is the first upload this test produced.
        JSONObject upload = uploads().getJSONObject(before);
        assertEquals("6", upload.getString("seq"));
        assertEquals("azyw", upload.getString("game"));
        assertEquals("Android", upload.getString("platform"));
        assertEquals("Loopback-Network", upload.getString("isp"));
        assertEquals("s1", upload.getString("server"));
        assertEquals("loopback's round trip, not ping's start-up", 0, upload.getLong("delay_ms"));
        assertTrue(upload.has("netType"));

        sdk.networkMonitoringStop();
        // Lets an upload already under way land before counting.
        Thread.sleep(1000);
        int count = uploads().length();
        // Ten more seconds of looper time after stopping must add no upload.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        Thread.sleep(1000);
        assertEquals(count, uploads().length());
    }
}

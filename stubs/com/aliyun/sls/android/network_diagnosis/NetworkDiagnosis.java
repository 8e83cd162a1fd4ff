// Stand-in for Aliyun SLS's NetworkDiagnosis: runs real probes on this machine, one at a time on a
// background thread, and reports a JSON object through the callback (from that thread):
//  ping    - the system `ping` command (maxTimes packets, else 4; timeout in ms): host, ip, count, min, avg, max (ms), loss (% of packets lost);
//  tcpPing - timed Socket connects: host, port, count, min, avg, max (ms), loss (%);
//  http    - a timed GET: url, code, time (ms), size (bytes);
//  mtr     - a trace by `ping -c 1 -t TTL` per hop, in 2 rounds, each reported: host, ip, round,
//            reached, hops [{hop, ip ("*" if silent), rtt (ms)}].
// A probe that cannot run reports {method, host/url, error} without avg/loss. Every result carries
// the extensions set by updateExtensions. Nothing is uploaded.
package com.aliyun.sls.android.network_diagnosis;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NetworkDiagnosis implements INetworkDiagnosis {
    private static final String TAG = "NetworkDiagnosisStub";
    private static final int COUNT = 4;
    private static final int TIMEOUT_MS = 2000;
    private static final int MTR_ROUNDS = 2;
    private static final int MTR_MAX_HOPS = 30;
    private static final int MTR_MAX_SILENT = 5;
    private static final Pattern PING_IP = Pattern.compile("^PING \\S+ \\(([^)]+)\\)");
    private static final Pattern LOSS = Pattern.compile("([\\d.]+)% packet loss");
    private static final Pattern RTT = Pattern.compile("= ([\\d.]+)/([\\d.]+)/([\\d.]+)");
    private static final Pattern REPLY = Pattern.compile("bytes from ([^:\\s]+).*time=([\\d.]+)");
    private static final Pattern FROM = Pattern.compile("^From (\\S+)", Pattern.MULTILINE);
    private static final NetworkDiagnosis INSTANCE = new NetworkDiagnosis();

    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "network-diagnosis");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, String> extensions = new LinkedHashMap<>();

    public static NetworkDiagnosis getInstance() {
        return INSTANCE;
    }

    @Override
    public void updateExtensions(Map<String, String> ext) {
        synchronized (extensions) {
            extensions.putAll(ext);
        }
    }

    @Override
    public void ping(String domain, int maxTimes, int timeout, Callback callback) {
        int count = maxTimes > 0 ? maxTimes : COUNT;
        run(Type.PING, callback, result -> {
            result.put("host", domain);
            // The system ping's -W takes whole seconds, so the millisecond timeout is cut down to
            // seconds with a floor of one: 2500 gives 2 and 300 gives 1; -i 0.2 sends the packets
            // 200 ms apart.
            String out = exec("ping", "-n", "-c", String.valueOf(count), "-i", "0.2", "-W", String.valueOf(Math.max(1, timeout / 1000)), domain);
            Matcher ip = PING_IP.matcher(out);
            Matcher loss = LOSS.matcher(out);
            if (!loss.find()) {
                throw new IllegalStateException(out.trim());
            }
            result.put("ip", ip.find() ? ip.group(1) : domain);
            result.put("count", count);
            Matcher rtt = RTT.matcher(out);
            boolean any = rtt.find();
            result.put("min", any ? Double.parseDouble(rtt.group(1)) : 0);
            result.put("avg", any ? Double.parseDouble(rtt.group(2)) : 0);
            result.put("max", any ? Double.parseDouble(rtt.group(3)) : 0);
            result.put("loss", Double.parseDouble(loss.group(1)));
        });
    }

    @Override
    public void tcpPing(String domain, int port, Callback callback) {
        run(Type.TCPPING, callback, result -> {
            result.put("host", domain).put("port", port);
            InetAddress address = InetAddress.getByName(domain);
            result.put("ip", address.getHostAddress()).put("count", COUNT);
            double min = 0, max = 0, sum = 0;
            int ok = 0;
            for (int i = 0; i < COUNT; i++) {
                long start = System.nanoTime();
                try (Socket socket = new Socket()) {
                    socket.connect(new InetSocketAddress(address, port), TIMEOUT_MS);
                    double ms = (System.nanoTime() - start) / 1e6;
                    min = ok == 0 ? ms : Math.min(min, ms);
                    max = Math.max(max, ms);
                    sum += ms;
                    ok++;
                } catch (java.io.IOException e) {
                    Log.d(TAG, "tcpPing " + domain + ":" + port + " " + e);
                }
            }
            result.put("min", round(min)).put("avg", ok == 0 ? 0 : round(sum / ok)).put("max", round(max));
            result.put("loss", (COUNT - ok) * 100.0 / COUNT);
        });
    }

    @Override
    public void http(String url, Callback callback) {
        run(Type.HTTP, callback, result -> {
            result.put("url", url);
            long start = System.nanoTime();
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            try {
                int code = conn.getResponseCode();
                long size = 0;
                InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
                if (in != null) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) != -1; ) {
                        size += n;
                    }
                    in.close();
                }
                result.put("code", code).put("time", round((System.nanoTime() - start) / 1e6)).put("size", size);
            } finally {
                conn.disconnect();
            }
        });
    }

    @Override
    public void mtr(String domain, Callback callback) {
        for (int round = 1; round <= MTR_ROUNDS; round++) {
            final int r = round;
            run(Type.MTR, callback, result -> {
                String ip = InetAddress.getByName(domain).getHostAddress();
                result.put("host", domain).put("ip", ip).put("round", r);
                JSONArray hops = new JSONArray();
                boolean reached = false;
                for (int ttl = 1, silent = 0; ttl <= MTR_MAX_HOPS && !reached && silent < MTR_MAX_SILENT; ttl++) {
                    long start = System.nanoTime();
                    String out = exec("ping", "-n", "-c", "1", "-W", "1", "-t", String.valueOf(ttl), ip);
                    double elapsed = (System.nanoTime() - start) / 1e6;
                    JSONObject hop = new JSONObject().put("hop", ttl);
                    Matcher reply = REPLY.matcher(out);
                    Matcher from = FROM.matcher(out);
                    if (reply.find()) {
                        hop.put("ip", reply.group(1)).put("rtt", Double.parseDouble(reply.group(2)));
                        reached = true;
                        silent = 0;
                    } else if (from.find()) {
                        hop.put("ip", from.group(1)).put("rtt", round(elapsed));
                        silent = 0;
                    } else {
                        hop.put("ip", "*");
                        silent++;
                    }
                    hops.put(hop);
                }
                result.put("reached", reached).put("hops", hops);
            });
        }
    }

    private interface Probe {
        void run(JSONObject result) throws Exception;
    }

    private void run(Type type, Callback callback, Probe probe) {
        executor.execute(() -> {
            JSONObject result = new JSONObject();
            try {
                result.put("method", type.name());
                try {
                    probe.run(result);
                } catch (Exception e) {
                    result.remove("avg");
                    result.remove("loss");
                    result.put("error", String.valueOf(e.getMessage() != null ? e.getMessage() : e));
                }
                JSONObject ext = new JSONObject();
                synchronized (extensions) {
                    for (Map.Entry<String, String> entry : extensions.entrySet()) {
                        if (entry.getValue() != null) {
                            ext.put(entry.getKey(), entry.getValue());
                        }
                    }
                }
                result.put("extensions", ext);
            } catch (JSONException e) {
                Log.w(TAG, "result " + e);
            }
            Log.i(TAG, type + " " + result);
            if (callback != null) {
                callback.onComplete(type, result.toString());
            }
        });
    }

    private static double round(double ms) {
        return Math.round(ms * 1000) / 1000.0;
    }

    /** Runs a command and returns its output (stdout and stderr). */
    private static String exec(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        StringBuilder out = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            for (String line; (line = reader.readLine()) != null; ) {
                out.append(line).append('\n');
            }
        }
        process.waitFor();
        return out.toString();
    }
}

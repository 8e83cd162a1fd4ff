/*
 * Traces routes by running the system ping once per TTL for each host, taking the first "from"
 * address in its output as that hop. run() captures the host list and starts a worker thread
 * recorded in tracers. The worker and trace() check canTrace and current() before each host and
 * each hop, so cancel(), which clears both, stops work at the next check and silences later
 * reports. Until traceRouteConfig is called, maxTraceCount stays 0 and each trace returns only its
 * header line. After a cancel, canTrace stays false until traceRouteConfig runs again.
 */
package com.un.sdk.traceRoute;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Singleton that traces the route to each configured host with the system ping: one ping per TTL
 * (-t 1, 2, ...) until the host itself answers or maxTraceCount hops. Reports each host's hops
 * with code 8, or an error with code 9.
 */
public class UNTraceRoute {
    private static final int DEFAULT_MAX_HOPS = 30;
    /** "64 bytes from host (1.2.3.4): ..." answers from the host; "From 1.2.3.4 ... Time to live exceeded" from a hop. */
    private static final Pattern FROM = Pattern.compile("[Ff]rom ([^\\s:]+)(?: \\(([^)]+)\\))?");

    public interface UNTraceRouteListener {
        void onResult(int errCode, String msg);
    }

    private static UNTraceRoute instance;
    private ArrayList<String> ipList;
    private int maxTraceCount;
    private volatile boolean canTrace = true;
    private UNTraceRouteListener listener;
    private final Set<Thread> tracers = Collections.synchronizedSet(new HashSet<Thread>());

    private UNTraceRoute() {
    }

    public static UNTraceRoute getInstance() {
        if (instance == null) {
            instance = new UNTraceRoute();
        }
        return instance;
    }

    public void setListener(UNTraceRouteListener listener) {
        this.listener = listener;
    }

    /** maxTraceCount 0 or less means 30 hops. */
    public void traceRouteConfig(ArrayList<String> ipList, int maxTraceCount) {
        this.ipList = ipList;
        // For example, 0 or -3 gives 30 hops, and 5 gives 5.
        this.maxTraceCount = maxTraceCount > 0 ? maxTraceCount : DEFAULT_MAX_HOPS;
        canTrace = true;
    }

    public void run() {
        // A local copy of the reference keeps this run on the list it started with, even if
        // traceRouteConfig assigns a new one meanwhile.
        final ArrayList<String> hosts = ipList;
        if (hosts == null || hosts.size() == 0) {
            report(9, "traceroute error:ipList is null !!!");
            return;
        }
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                for (String host : hosts) {
                    if (!canTrace || !current()) break;
                    try {
                        String result = trace(host);
                        // After cancel() the set no longer holds this thread, so a result
                        // finishing late is dropped. This holds even if a new run has already
                        // added its own thread.
                        if (current()) report(8, result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (current()) report(9, e.toString());
                    }
                }
                // The worker removes itself when done; a thread already dropped by cancel() is
                // simply absent.
                tracers.remove(Thread.currentThread());
            }
        });
        tracers.add(t);
        t.start();
    }

    /**
     * Membership, not canTrace alone, marks a worker as live: a worker from a cancelled run stays
     * silent after a later run resets canTrace.
     */
    private boolean current() {
        return tracers.contains(Thread.currentThread());
    }

    /** Stops at the next hop; clearing the listener drops the reports still to come. */
    public void cancel() {
        canTrace = false;
        tracers.clear();
        listener = null;
    }

    private void report(int code, String msg) {
        UNTraceRouteListener l = listener;
        if (l != null) {
            l.onResult(code, msg);
        }
    }

    private String trace(String host) throws Exception {
        // A host starting with "-" is refused, as ping would read it as an option.
        if (host == null || host.trim().length() == 0 || host.startsWith("-")) {
            throw new IllegalArgumentException("invalid traceroute host: " + host);
        }
        StringBuilder log = new StringBuilder("traceroute " + host + "\n");
        for (int ttl = 1; ttl <= maxTraceCount && canTrace && current(); ttl++) {
            // One probe (-c 1), waiting at most one second (-W 1), with the hop limit set by -t.
            Process pro = Runtime.getRuntime().exec(new String[]{"ping", "-c", "1", "-W", "1", "-t", String.valueOf(ttl), host});
            BufferedReader reader = new BufferedReader(new InputStreamReader(pro.getInputStream()));
            String hop = "*";
            boolean reached = false;
            int exit;
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    Matcher m = FROM.matcher(line);
                    // Only the first matching line counts; later lines of the same output are read
                    // but ignored.
                    if (hop.equals("*") && m.find()) {
                        hop = m.group(2) != null ? m.group(2) : m.group(1);
                        reached = line.contains("bytes from");
                    }
                }
                exit = pro.waitFor();
            } finally {
                reader.close();
                pro.destroy();
            }
            if (exit == 2) {
                // ping failed before sending, e.g. an unknown host
                log.append(ttl).append("  error\n");
                break;
            }
            // A hop stays "*" when no line matched, e.g. when the probe timed out.
            log.append(ttl).append("  ").append(hop).append("\n");
            // An echo reply from the host itself ends the trace before maxTraceCount.
            if (reached) break;
        }
        return log.toString();
    }
}

/*
 * Runs ping against a list of hosts one after another and reports through a listener. pingConfig
 * sets the hosts and ping options, and run builds the option string and starts a thread that calls
 * pingTask for each host. pingTask feeds each output line to parseLine, which gathers that host's
 * text in singlePingResult and updates maxLoss and maxAverageDelay. After the last host the
 * listener receives code 6 with every host's text, or 7 on failure. cancel stops a running loop
 * through runId and canPing; the result fields are shared by all runs.
 */
package com.un.sdk.ping;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UNPing {
    public ArrayList<String> ipList = new ArrayList<>();
    public int pingTimes,pingTimeInterval,pingTimeout;
    /**
     * Highest packet-loss percent and highest average delay seen. Neither pingConfig nor cancel
     * resets them, so they hold the maximum across every run.
     */
    public double maxLoss,maxAverageDelay;
    public boolean canPing = true;

    public UNPingListener listener;
    public interface UNPingListener {
        void onResult(int errCode, String msg);
    }

    private static UNPing instance;
    private UNPing () {
        // 防止实例化
    }
    public static UNPing getInstance() {
        if (instance == null) {
            instance = new UNPing();
        }
        return instance;
    }

    /**
     * The list is stored by reference, and the worker reads the field on each iteration, so
     * changing it during a run changes what is pinged. canPing is set true again so that a
     * cancelled instance can run.
     */
    public void pingConfig(ArrayList<String> ipList, int pingTimes, int pingTimeInterval,int pingTimeout) {
        this.ipList = ipList;
        this.pingTimes = pingTimes;
        this.pingTimeInterval = pingTimeInterval;
        this.pingTimeout = pingTimeout;
        canPing = true;
    }

    public void setListener(UNPingListener listener) {
        this.listener = listener;
    }

    public void run() {
        if (ipList == null || ipList.size() == 0) {
            listener.onResult(7, "ping error:ipList is null !!!");
            return ;
        }

        /** 参数说明
         * -c n 发送n个包后停止测试，默认一直发送至中断
         * -i n 每个包发送间隔时间n秒，默认1s
         * -W n 每个包超时时间n秒，超时后丢弃
         * host 测试的ip地址或网址
         */
        command = String.format("ping -c %d -i %d -W %d ",pingTimes,pingTimeInterval,pingTimeout);
        // Each run takes a new id. A worker whose id no longer matches, after cancel or a later
        // run, stops before its next host.
        final int id = ++runId;

        // ping thread
        synchronized (new Thread()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < ipList.size(); i++) {
                        if (canPing == false || id != runId) break;

                        targetIp = ipList.get(i);
                        singlePingResult = "";

                        // Only the last host's pingTask delivers the combined result.
                        if (i == ipList.size() - 1)
                            pingTask(true);
                        else
                            pingTask(false);
                    }
                }
            }).start();
        }
    }

    public void cancel() {
        canPing = false;
        runId++;
        singlePingResult = "";
        pingResultList.clear();
        listener = null;
    }

    private ArrayList<String> pingResultList = new ArrayList<>();
    private String targetIp,singlePingResult = "";
    String command;
    private Process pro = null;
    private volatile int runId;

    private void pingTask(boolean isLast) {
        try {
            //指定要执行的命令
            pro = Runtime.getRuntime().exec(buildPingCommand(targetIp));
            //获取输出流
            BufferedReader bufferedReader =
                    new BufferedReader(new InputStreamReader(pro.getInputStream()));

            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                if (canPing == false) break;

                parseLine(line);
            }

            bufferedReader.close();

            // singlePingResult is reset to the literal "" for each host, and appending makes a new
            // string, so this identity test is true only once some output was parsed. Each host's
            // text then gets a trailing newline.
            if (singlePingResult != "") {
                singlePingResult += "\n";
                pingResultList.add(singlePingResult);
            }

            if (isLast == true) {
                System.out.print("ping  =====  task done\n");
                // pingResultList.toString joins the entries as "[text1\n, text2\n]", so the
                // listener gets one bracketed string for all hosts.
                if (pingResultList.size() != 0 && listener != null) {
                    listener.onResult(6, pingResultList.toString());
                }
                else {
                    listener.onResult(7, "ping error !!!" );
                }
                pingResultList.clear();
            }

        } catch (Exception e) {
            e.printStackTrace();

            if (listener != null) {
                listener.onResult(7, e.toString());
            }

            // After any exception the error is reported with code 7, and clearing canPing makes
            // the run loop skip the remaining hosts.
            canPing = false;
        } finally {
            if (pro != null) pro.destroy();
        }
    }

    private String[] buildPingCommand(String host) {
        if (host == null || host.trim().length() == 0 || host.startsWith("-")) {
            throw new IllegalArgumentException("invalid ping host: " + host);
        }
        String[] options = command.trim().split(" ");
        String[] cmd = Arrays.copyOf(options, options.length + 1);
        cmd[options.length] = host;
        return cmd;
    }

    /**
     * The order of the checks matters: reply lines are caught by the "64 bytes" branch first, so
     * only header, summary and loss lines reach the others. A reply "64 bytes from h: icmp_seq=1
     * ttl=57 time=12.3 ms" appends "12.3 ms,".
     */
    public void parseLine(String line) {
        if (line.contains("64 bytes")) {
            String singlePing = parseSingleResult(line);
            singlePingResult += singlePing;
        } else if (line.contains("mdev") || line.contains("PING")) {
            compareMaxAverageDelay(line);
            singlePingResult += line + "============\n";
        } else if (line.contains("packet")) {
            compareMaxLost(line);
            singlePingResult += line;
        } else {
            singlePingResult += line;
        }
    }

    public String parseSingleResult(String line) {
        String source = "";
        String[] spitedLine = line.split("time=");
        source += spitedLine[1];
        source += ",";
        return source;
    }

    public void compareMaxLost(String line) {
        // For example, "4 packets transmitted, 3 received, 25% packet loss" captures 25, as does
        // "4 packets transmitted, 3 received, +1 errors, 25% packet loss".
        String pattern = "([\\d.]+)% packet loss";
        Pattern r1 = Pattern.compile(pattern);
        Matcher m = r1.matcher(line);

        while (m.find()) {
            if (maxLoss == 0 || maxLoss < Double.valueOf(m.group(1))) {
                maxLoss = Double.valueOf(m.group(1));
            }
        }
    }

    public void compareMaxAverageDelay(String line) {
        if (line.contains("avg")) {
            // Takes the second slash-separated field after "=", e.g. "rtt min/avg/max/mdev =
            // 10.1/12.3/15.0/1.2 ms" yields 12.3. The "PING" header has no "avg" and is skipped.
            String avgStr = line.split("=")[1].split("/")[1];
            if (maxAverageDelay ==0 || maxAverageDelay < Double.valueOf(avgStr)) {
                maxAverageDelay = Double.valueOf(avgStr);
            }
        }
    }

}

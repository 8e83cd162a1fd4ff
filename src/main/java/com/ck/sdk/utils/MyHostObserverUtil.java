/*
 * Checks on a background thread whether two CKSDK hosts resolve through DNS, and reports each
 * outcome to the shared MyHostOvservalble that callers get from getMyHostOvservalble. The switch
 * URL is checked first and the OL host second on the same thread, so the second lookup waits for
 * the first to finish.
 */
package com.ck.sdk.utils;

import android.content.Context;

import com.ck.sdk.CKSDK;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * 域名管理
 */
public class MyHostObserverUtil {
    protected static final String TAG = "MyHostObserverUtil";

    private MyHostObserverUtil() {
    }

    private static MyHostObserverUtil instance;

    /**
     * Lazily creates the single instance without locking.
     */
    public static MyHostObserverUtil getInstance() {
        if (instance == null) {
            instance = new MyHostObserverUtil();
        }
        return instance;
    }

    /**
     * One observable per instance, so every check reports through this same object.
     */
    private MyHostOvservalble<String> myHostOvservalble = new MyHostOvservalble<String>();

    /**
     * 检查域名
     *
     */
    public void checkHostEffective(Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CKSDK.getInstance().getSdkSwichUrl();
                // Only a value longer than seven characters is looked up, with its first seven
                // characters dropped; a shorter value is reported as success with no lookup.
                if (CKSDK.getInstance().getSdkSwichUrl().length() > 7) {
                    String mSwichUrl = CKSDK.getInstance().getSdkSwichUrl().substring(7);
                    long startTime = System.currentTimeMillis();
                    //SDK开关地址解析测试
                    try {
                        InetAddress address = InetAddress.getByName(mSwichUrl);
                        long endTime = System.currentTimeMillis();
                        LogUtil.iT(TAG, "完成解析域名，耗时：" + (endTime - startTime) + "毫秒");
                        LogUtil.iT(TAG, mSwichUrl + " 域名能通，有效");
                        // Success passes on the full switch URL, while failure passes an empty
                        // string. These callbacks run on this background thread, not the main
                        // thread.
                        myHostOvservalble.onUpdateCheckSuccess(CKSDK.getInstance().getSdkSwichUrl());
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                        long errorTime = System.currentTimeMillis();
                        LogUtil.iT(TAG, "完成解析域名，耗时：" + (errorTime - startTime) + "毫秒");
                        LogUtil.iT(TAG, mSwichUrl + " 域名不通");
                        myHostOvservalble.onUpdateCheckFail("");
                    }
                } else {
                    myHostOvservalble.onUpdateCheckSuccess(CKSDK.getInstance().getSdkSwichUrl());
                }

                CKSDK.getInstance().getOLHost();

                // Unlike the switch URL, a short OL host reports neither success nor failure.
                if (CKSDK.getInstance().getOLHost().length() > 7) {
                    String mOLHost = CKSDK.getInstance().getOLHost().substring(7);
                    try {
                        InetAddress address = InetAddress.getByName(mOLHost);
                        LogUtil.iT(TAG, mOLHost + " 网游完成解析,域名能通，有效");
                        myHostOvservalble.onUpdateCheckOLSuccess(CKSDK.getInstance().getOLHost());
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                        LogUtil.iT(TAG, mOLHost + " 域名不通");
                        myHostOvservalble.onUpdateCheckOLFail("");
                    }
                }
            }
        }).start();
    }

    public MyHostOvservalble<String> getMyHostOvservalble() {
        return myHostOvservalble;
    }
}

/*
 * Downloads a single APK through the FileDownloader library, shows its progress in a
 * DownLoadDialog, and installs the file once it is fully on disk. The Activity passed to init or
 * startDownLoad, the last URL, and the flags isOk, isFromPause and isDownLoading are shared by the
 * public entry points, the status callbacks, the network receiver and the mobile-data prompt. Data
 * flows from startDownLoad to the library, back through the status listener to the dialog text and
 * progress bar, and ends in a length check and an install or a restart. FileDownloader must be
 * initialised, with both listeners registered, before a start, and startDownLoad does this lazily
 * when it has not happened. The network receiver is registered only after a download is prepared
 * or when no network is found, and unRegisterListener tears down both listeners and the receiver
 * together.
 */
package com.a.q.aq.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.a.q.aq.plugins.AQSDK;
import com.aq.sdk.base.factory.PluginFactory;

import java.io.File;
import java.text.NumberFormat;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloadConfiguration;
import org.wlf.filedownloader.FileDownloader;
import org.wlf.filedownloader.listener.OnDeleteDownloadFileListener;
import org.wlf.filedownloader.listener.OnDetectBigUrlFileListener;
import org.wlf.filedownloader.listener.OnDownloadFileChangeListener;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;
import org.wlf.filedownloader.listener.simple.OnSimpleFileDownloadStatusListener;
import org.wlf.filedownloader.util.InstallUtils;
import org.wlf.filedownloader.util.NetworkUtil;
import org.wlf.filedownloader.util.UniR;
import org.wlf.filedownloader.widget.DownLoadDialog;

/**
 * Singleton whose fields are written by callers, by library callbacks and by dialog buttons, so
 * each flag below has more than one writer.
 */
public class DownLoadManager {
    private static final String TAG = DownLoadManager.class.getSimpleName();
    /**
     * Consent to download over mobile data; it is set to true only by the positive button in
     * netChangeDialog and is never set back to false here, so the prompt appears at most until the
     * user accepts once.
     */
    boolean isOk = false;
    /**
     * Created on the first startDownLoad(Activity, String) call while isShowDialog is true; every
     * status callback null-checks it because the String overload and init never create it.
     */
    private DownLoadDialog alertDialog;
    private Activity mContext;
    private static DownLoadManager instance;
    private String mUrl;
    private boolean isShowDialog;
    /**
     * A non-null value means the receiver is registered; registerReceive callers test it to avoid
     * a double registration, and unRegisterListener clears it.
     */
    private NetworkConnectChangedReceiver receiver;
    /**
     * Set just before netChangeDialog pauses all tasks so the next paused callback shows pause
     * text instead of the interruption text and the exit-enabled back key; the paused callback or
     * the positive button clears it.
     */
    private boolean isFromPause = false;

    /**
     * True only between a downloading callback and the next prepared, paused, completed or failed
     * callback; the receiver reads it to avoid restarting an active download when Wi-Fi
     * reconnects.
     */
    protected boolean isDownLoading;

    private DownLoadManager() {
    }

    /**
     * Lazy and unsynchronised; the first call creates the instance, and later calls return that
     * same instance.
     */
    public static DownLoadManager getInstance() {
        // Returns null whenever PluginFactory reports plugin 1 unsupported, so every caller must
        // null-check before use.
        if (!PluginFactory.getInstance().isSupportPlugin(1)) {
            return null;
        }
        if (instance == null) {
            instance = new DownLoadManager();
        }
        return instance;
    }

    /**
     * 必须在activity中初始化
     *
     * @param context MainActivity
     */
    public void init(Activity context) {
        // Defaults to showing the built-in dialog; both startDownLoad overloads call this form, so
        // a lazy init there resets isShowDialog to true.
        init(context, true);
    }

    /**
     * 必须在activity中初始化
     *
     * @param context      mainactivity
     * @param isShowDialog 是否使用自带对话框
     */
    public void init(Activity context, boolean isShowDialog) {
        this.mContext = context;
        // Replaces any previous context and dialog choice on every call, even when FileDownloader
        // is already initialised.
        this.isShowDialog = isShowDialog;
        FileDownloadConfiguration.Builder builder = new FileDownloadConfiguration.Builder(context);

        // 配置下载文件最大同时处理数（超过此数的下载将被放到等待队列，等先前的下载完成后再停止等待）
        builder.configDownloadTaskSize(3);

        // 配置失败时尝试重试的次数
        builder.configRetryDownloadTimes(5);

        // 配置是否打印Debug的Log
        builder.configDebugMode(true);

        // 设置连接超时
        builder.configConnectTimeout(25000);

        // Global library setup; the isInit checks in startDownLoad and unRegisterListener test
        // whether this has run.
        FileDownloader.init(builder.build());

    }

    /**
     * 注册监听
     */
    public void registerListener() {
        // 注册一个下载状态回调监听
        FileDownloader.registerDownloadStatusListener(mOnFileDownloadStatusListener);
        // 注册下载文件更改监听回调
        FileDownloader.registerDownloadFileChangeListener(mOnDownloadFileChangeListener);

    }

    /**
     * 注册网络切换监听
     */
    private void registerReceive() {
        // 注册网络切换广播
        IntentFilter intentFilter = new IntentFilter();
        // All three actions are registered, but only CONNECTIVITY_ACTION changes download state in
        // the receiver; the Wi-Fi actions are only logged.
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new NetworkConnectChangedReceiver();
        // Registered on mContext as it is at this moment; unRegisterListener unregisters through
        // the same field.
        mContext.registerReceiver(receiver, intentFilter);
    }

    /**
     * 取消注册监听
     */
    public void unRegisterListener() {
        // Does nothing before init; otherwise it pauses every task before removing the listeners,
        // so no task keeps running with nobody to report to.
        if (FileDownloader.isInit()) {
            //全部暂停下载
            FileDownloader.pauseAll();
            // 反注册一个下载状态回调监听
            FileDownloader.unregisterDownloadStatusListener(mOnFileDownloadStatusListener);
            // 反注册一下载文件更改监听回调
            FileDownloader.unregisterDownloadFileChangeListener(mOnDownloadFileChangeListener);

            if (receiver != null) {
                mContext.unregisterReceiver(receiver);
                // Clearing the field lets a later prepared callback or an offline start register a
                // fresh receiver.
                receiver = null;
            }
        }
    }

    /**
     * 开始下载
     *
     * @param url 下载连接
     */
    public void startDownLoad(String url) {
        // Relies on mContext from an earlier init; unlike the Activity overload it never checks
        // the network type or the mobile-data consent, and it never creates the dialog.
        this.mUrl = url;
        AQLogUtil.iT(TAG, "下载连接:" + url);
        boolean isInit = FileDownloader.isInit();
        if (!isInit) {
            // Initialising here also registers the listeners before the start, so the first status
            // callbacks are not missed.
            init(mContext);
            //注册监听
            registerListener();
            FileDownloader.start(url);
        } else {
            FileDownloader.start(url);
            // The dialog is only re-shown if an earlier Activity-based start created it.
            if (isShowDialog) {
                if (alertDialog != null) {
                    alertDialog.show();
                }
            }
        }

    }

    /**
     * 开始下载
     *
     * @param url 下载连接
     */
    public void startDownLoad(Activity context, String url) {
        // Re-targets the manager to the given Activity, which later dialogs, resources and
        // receiver registration all use.
        this.mContext= context;
        this.mUrl = url;
        AQLogUtil.iT(TAG, "下载连接:" + url);
        boolean isInit = FileDownloader.isInit();
        if (!isInit) {
            AQLogUtil.iT(TAG, "初始化下载，注册监听" + "init:" + isInit);
            init(context);
            registerListener();
        }
        // The first call builds and shows the dialog; later calls only re-show the existing one.
        if (isShowDialog) {
            if (alertDialog == null) {
                showDilalog();
            } else {
                alertDialog.show();
            }
        }
        // The label from NetworkUtil picks the path: cellular labels start only after consent and
        // otherwise prompt, WIFI starts at once, and No_Network shows a hint and waits for the
        // receiver to resume. Any other label does nothing.
        String networkState = NetworkUtil.getNetworkState(mContext);
        switch (networkState) {
            case "Mobie":
            case "2G":
            case "3G":
            case "4G":
                if (isOk) {
                    FileDownloader.start(mUrl);
                } else {
                    // The prompt pauses all tasks and either starts mUrl or closes the app,
                    // depending on the button pressed.
                    netChangeDialog();
                }
                break;
            case "WIFI":
                FileDownloader.start(url);
                break;

            case "No_Network":
                if (alertDialog != null) {
                    alertDialog.setText(mContext.getResources().getString(UniR.getStringId(mContext, "downLoad_text_check_network")));
                }
                // With no network nothing is started, so the receiver is the only path that begins
                // the download once connectivity returns.
                if (receiver == null) {
                    registerReceive();
                }
                break;
            default:
                break;
        }

    }

    /**
     * The style and title are looked up by resource name through UniR; the dialog stays up on
     * outside touch.
     */
    private void showDilalog() {
        AQLogUtil.iT(TAG, "showDilalog");
        alertDialog = new DownLoadDialog(mContext, UniR.getStyleId(mContext, "MyDialog"));
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setTitle(mContext.getResources().getString(UniR.getStringId(mContext, "app_name")));
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Swallowing the back key keeps the dialog open during the download; exitGame
                // later replaces this listener to make back close the app.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        alertDialog.show();
    }

    /**
     * Every UI update in these callbacks is guarded by isShowDialog and a non-null dialog, so a
     * caller that opted out of the dialog sees only log output, plus a Toast on failure.
     */
    OnSimpleFileDownloadStatusListener mOnFileDownloadStatusListener = new OnSimpleFileDownloadStatusListener() {
        @Override
        public void onFileDownloadStatusRetrying(DownloadFileInfo downloadFileInfo, int retryTimes) {
            AQLogUtil.iT(TAG, "正在重试下载");
        }

        @Override
        public void onFileDownloadStatusWaiting(DownloadFileInfo downloadFileInfo) {
            AQLogUtil.iT(TAG, "等待下载");
        }

        @Override
        public void onFileDownloadStatusPreparing(DownloadFileInfo downloadFileInfo) {
            AQLogUtil.iT(TAG, "准备中");
        }

        @Override
        public void onFileDownloadStatusPrepared(DownloadFileInfo downloadFileInfo) {
            AQLogUtil.iT(TAG, "已准备好");
            long sizeLong = downloadFileInfo.getFileSizeLong();
            AQLogUtil.iT(TAG, "fileSizeLong:" + sizeLong);
            // The progress maximum is the file size in bytes, matching the byte counts passed to
            // setProgress later.
            if (isShowDialog && alertDialog != null) {
                isDownLoading = false;
                alertDialog.setMax((int) sizeLong);
            }
            // The receiver is first registered here, after the library has accepted the task, so
            // network changes can resume a prepared download.
            if (receiver == null) {
                AQLogUtil.iT(TAG, "注册网络切换的广播");
                registerReceive();
            }
        }

        @Override
        public void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, float downloadSpeed, long remainingTime) {
            isDownLoading = true;
            AQLogUtil.iT(TAG, "正在下载");
            AQLogUtil.iT(TAG, "downloadSpeed:" + downloadSpeed);
            AQLogUtil.iT(TAG, "remainingTime:" + remainingTime);
            long sizeLong = downloadFileInfo.getDownloadedSizeLong();
            long fileSize = downloadFileInfo.getFileSizeLong();
            // A percent formatter multiplies the fraction by 100. For example, 2,621,440 of
            // 10,485,760 bytes gives 0.25, which formats as 25.00% with the two minimum fraction
            // digits in a locale using a dot separator.
            NumberFormat percentInstance = NumberFormat.getPercentInstance();
            percentInstance.setMinimumFractionDigits(2);
            float downLoadeds = (float) sizeLong / fileSize;
            // 下载中回调方法，一般此方法用来设置下载进度条
            AQLogUtil.iT(TAG, "sizeLong:" + sizeLong);
            AQLogUtil.iT(TAG, "fileSize:" + fileSize);
            if (isShowDialog && alertDialog != null) {
                boolean showing = alertDialog.isShowing();
                AQLogUtil.iT(TAG, "已经下载" + "showing:" + showing);
                // The raw byte count is passed here, because the maximum set when prepared is also
                // in bytes.
                alertDialog.setProgress((int) sizeLong);

                AQLogUtil.iT(TAG, "已经下载:" + percentInstance.format(downLoadeds));
                alertDialog.setText(
                        mContext.getResources().getString(UniR.getStringId(mContext, "downLoad_text_loading")) + "... "
                                + percentInstance.format(downLoadeds));
            }
        }

        @Override
        public void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo) {
            AQLogUtil.iT(TAG, "下载已被暂停");
            isDownLoading = false;
            if (isShowDialog && alertDialog != null) {
                // A pause that follows netChangeDialog shows the pause text. Any other pause,
                // including one from pauseDownLoad, shows the interruption text and lets back
                // close the app.
                if (isFromPause) {
                    isFromPause = false;
                    alertDialog.setText(
                            mContext.getResources().getString(UniR.getStringId(mContext, "downLoad_text_pause")));
                } else {
                    alertDialog.setText(mContext.getResources()
                            .getString(UniR.getStringId(mContext, "downLoad_text_loading_break")));
                    exitGame();
                }
            }
        }

        @Override
        public void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo) {
            AQLogUtil.iT(TAG, "下载完成");
            isDownLoading = false;
            String filePath = downloadFileInfo.getFilePath();
            // This is the FileProvider authority handed to the installer; for a package named
            // com.example.app it becomes com.example.app.fileproviderFD.
            String authorities = mContext.getPackageName() + ".fileproviderFD";
            AQLogUtil.iT(TAG, "filePath:" + filePath);
            AQLogUtil.iT(TAG, "authorities:" + authorities);
            long downLoadSizeLong = downloadFileInfo.getDownloadedSizeLong();
            long fileSizeLong = downloadFileInfo.getFileSizeLong();
            AQLogUtil.iT(TAG, "downLoadSizeLong:" + downLoadSizeLong);
            AQLogUtil.iT(TAG, "fileSizeLong:" + fileSizeLong);
            File downLoadFile = new File(downloadFileInfo.getFilePath());
            long length = downLoadFile.length();
            AQLogUtil.iT(TAG, "length:" + length);
            // The size on disk is compared with the size reported by the library; on a mismatch
            // the partial file is deleted and the same URL is restarted, and the listeners and
            // receiver stay registered for the retry.
            if (length != fileSizeLong) {
                AQLogUtil.iT(TAG, "下载的文件没有全部下载完成");
                boolean delete = downLoadFile.delete();
                AQLogUtil.iT(TAG, "删除未下载完成的文件,重新下载:" + delete);
                FileDownloader.reStart(mUrl);
            } else {
                AQLogUtil.iT(TAG, "下载完成，取消注册监听");
                // Only a complete file tears down the listeners and receiver, which also pauses
                // all tasks, before the install starts.
                unRegisterListener();
                InstallUtils.changeApkFileMode(downLoadFile);
                InstallUtils.installAPK(mContext, filePath, authorities, new InstallUtils.InstallCallBack() {
                    @Override
                    public void onSuccess() {
                        AQLogUtil.iT(TAG, "正在安装");
                        if (isShowDialog && alertDialog != null) {
                            // Once installation starts, back is switched from swallowed to exiting
                            // the app, and the text asks the user to restart or install.
                            exitGame();
                            alertDialog.setText(mContext.getResources()
                                    .getString(UniR.getStringId(mContext, "downLoad_text_restart_install")));
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        AQLogUtil.iT(TAG, "安装失败：" + e.getMessage());
                        e.printStackTrace();
                        if (isShowDialog && alertDialog != null) {
                            // The resource string is used as a format pattern, with the package
                            // name as its only argument, to tell the user where to find the file.
                            String string = mContext.getResources()
                                    .getString(UniR.getStringId(mContext, "downLoad_text_find_in_file"));
                            alertDialog.setText(
                                    String.format(
                                            string,
                                            mContext.getPackageName()));
                        }
                    }
                });
            }
        }

        // Makes the dialog cancelable and replaces its key listener. Back then releases the SDK,
        // finishes the Activity and ends the process with System.exit(0), in that order.
        private void exitGame() {
            alertDialog.setCancelable(true);
            alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        AQSDK.getInstance().release();
                        mContext.finish();
                        System.exit(0);
                        return true;
                    }
                    return false;
                }
            });
        }

        @Override
        public void onFileDownloadStatusFailed(String url, DownloadFileInfo downloadFileInfo, FileDownloadStatusFailReason failReason) {
            AQLogUtil.iT(TAG, "下载失败");
            isDownLoading = false;
            // 下载失败的常见原因有：
            // 1、网络异常
            // 2、下载URL为空或不合法
            // 3、创建文件失败（一般为文件夹创建失败导致）
            // 4、下载过程中SDCard异常（一般为SDCard不存在或中途被换走导致）
            String failUrl = failReason.getUrl();// 下载失败的下载地址
            String failType = failReason.getType();// 下载失败的类型

            String failText = mContext.getResources()
                    .getString(UniR.getStringId(mContext, "downLoad_text_loading_fail"));

            // 失败原因的类型：
            if (FileDownloadStatusFailReason.TYPE_URL_ILLEGAL.equals(failType)) {
                // 下载的地址不合法，如null，或不正确的地址
                AQLogUtil.iT(TAG, "url错误");
                failText = mContext.getResources()
                        .getString(UniR.getStringId(mContext, "downLoad_text_loading_error")) + failType;
            } else if (FileDownloadStatusFailReason.TYPE_STORAGE_SPACE_IS_FULL.equals(failType)) {
                // 本地存储空间不足
                AQLogUtil.iT(TAG, "本地存储空间不足");
                failText = mContext.getResources()
                        .getString(UniR.getStringId(mContext, "downLoad_text_loading_storage")) + failType;
            } else if (FileDownloadStatusFailReason.TYPE_NETWORK_DENIED.equals(failType)) {
                // 无法访问网络
                AQLogUtil.iT(TAG, "无法访问网络");
                failText = mContext.getResources()
                        .getString(UniR.getStringId(mContext, "downLoad_text_loading_check_restart")) + failType;
            } else if (FileDownloadStatusFailReason.TYPE_NETWORK_TIMEOUT.equals(failType)) {
                // 网络超时
                AQLogUtil.iT(TAG, "连接超时：" + failType);
                failText = mContext.getResources()
                        .getString(UniR.getStringId(mContext, "downLoad_text_loading_link_time_out"));
            } else if (FileDownloadStatusFailReason.TYPE_HTTP_FILE_NOT_EXIST.equals(failType)) {
                // http 返回的状态码表明下载的文件不存在
                AQLogUtil.iT(TAG, "TYPE_HTTP_FILE_NOT_EXIST");
                failText = "TYPE_HTTP_FILE_NOT_EXIST：" + failType;
            } else {
                AQLogUtil.iT(TAG, "更多错误");
                failText = mContext.getResources()
                        .getString(UniR.getStringId(mContext, "downLoad_text_loading_fail_restart")) + failType;
            }
            // 这儿只是列举了几个常用的失败原因，更多请查看FileDownloadStatusFailReason类的常量
            Throwable failCause = failReason.getCause();// 下载失败的异常
            String message = failReason.getMessage();
            // The stack-trace details below are only logged; they do not change the message shown.
            int lineNumber = failReason.getStackTrace()[0].getLineNumber();
            String methodName = failReason.getStackTrace()[0].getMethodName();
            String className = failReason.getStackTrace()[0].getClassName();
            String name = failReason.getClass().getName();
            AQLogUtil.iT(TAG, "failMsg:" + message);
            AQLogUtil.iT(TAG, "failType:" + failType);
            AQLogUtil.iT(TAG, "failUrl:" + failUrl);
            AQLogUtil.iT(TAG, "failCause:" + failCause);
            AQLogUtil.iT(TAG, "lineNumber:" + lineNumber);
            AQLogUtil.iT(TAG, "method:" + methodName);
            AQLogUtil.iT(TAG, "className:" + className);
            AQLogUtil.iT(TAG, "failReasonName:" + name);

            // Without the built-in dialog, the failure message is shown as a short Toast on
            // mContext.
            if (isShowDialog && alertDialog != null) {
                alertDialog.setText(failText);
            } else {
                Toast.makeText(mContext, failText, Toast.LENGTH_SHORT).show();
            }
        }

    };

    /**
     * Every callback is empty; the listener is only registered and unregistered together with the
     * status listener.
     */
    OnDownloadFileChangeListener mOnDownloadFileChangeListener = new OnDownloadFileChangeListener() {

        @Override
        public void onDownloadFileCreated(DownloadFileInfo downloadFileInfo) {
        }

        @Override
        public void onDownloadFileUpdated(DownloadFileInfo downloadFileInfo, Type type) {
        }

        @Override
        public void onDownloadFileDeleted(DownloadFileInfo downloadFileInfo) {
        }

    };

    /**
     * 暂停下载
     *
     * @param url
     */
    public void pauseDownLoad(String url) {
        // The library reports the pause through the paused callback, which treats it as an
        // interruption unless netChangeDialog set isFromPause.
        FileDownloader.pause(url);
    }

    /**
     * 删除下载文件、下载信息
     *
     * @param url
     */
    public void delete(String url) {
        AQLogUtil.iT(TAG, "删除文件：" + url);
        // Passing true asks the library to remove the downloaded file as well as its record; the
        // callbacks only log the outcome and do not change any state here.
        FileDownloader.delete(url, true, new OnDeleteDownloadFileListener() {

            @Override
            public void onDeleteDownloadFileSuccess(DownloadFileInfo downloadFileInfo) {
                AQLogUtil.iT(TAG, "删除文件成功：");
            }

            @Override
            public void onDeleteDownloadFilePrepared(DownloadFileInfo downloadFileInfo) {
                AQLogUtil.iT(TAG, "删除文件准备中：");
            }

            @Override
            public void onDeleteDownloadFileFailed(DownloadFileInfo downloadFileInfo,
                                                   DeleteDownloadFileFailReason failReason) {
                AQLogUtil.iT(TAG, "删除文件失败：");
            }

        });
    }

    /**
     * 检测文件
     *
     * @param url         下载链接
     * @param dirPath     保存文件的文件夹 optional file save dir path, if this value is null, will use default
     *                    value
     * @param newFileName optional new file name, if you don't need rename file while file exist, you can use NULL,
     *                    but must not be a empty value
     */
    public static void detect(String url, final String dirPath, final String newFileName) {
        // Static and independent of the singleton's state; a URL the library already knows is
        // restarted, a new one is created in the given directory under the given name, and
        // detection failures are ignored.
        FileDownloader.detect(url, new OnDetectBigUrlFileListener() {
            @Override
            public void onDetectUrlFileExist(String url) {
                FileDownloader.start(url);
            }

            @Override
            public void onDetectNewDownloadFile(String url, String fileName, String saveDir, long fileSize) {
                FileDownloader.createAndStart(url, dirPath, newFileName);
            }

            @Override
            public void onDetectUrlFileFailed(String url, DetectBigUrlFileFailReason failReason) {
            }
        });
    }

    /**
     * 网络状态变化广播
     */
    public class NetworkConnectChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only logged; this action has no effect on the download.
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                Log.e("test", "wifiState:" + wifiState);
            }
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (null != parcelableExtra) {
                    NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                    NetworkInfo.State state = networkInfo.getState();
                    boolean isConnected = state == NetworkInfo.State.CONNECTED;
                    Log.e("test", "isConnected:" + isConnected);

                }
            }
            // Only this action drives the download: a Wi-Fi connection restarts mUrl unless a
            // download is running, and a mobile connection restarts it if the user has consented
            // or prompts again if not. Disconnects are only logged.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (info != null) {
                    if (NetworkInfo.State.CONNECTED == info.getState() && info.isAvailable()) {
                        //如果当前的网络连接成功并且网络连接可用
                        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                            AQLogUtil.iT(TAG, "wifi连接上");
                            //已经在下载中则不重复开始
                            if (!isDownLoading) {
                                FileDownloader.start(mUrl);
                            }
                        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                            AQLogUtil.iT(TAG, "移动网络连接上");
                            //用户已允许使用移动网络下载则继续，否则再次询问
                            if (isOk) {
                                // Unlike the Wi-Fi branch, this does not check isDownLoading
                                // before starting.
                                FileDownloader.start(mUrl);
                            } else {
                                netChangeDialog();
                            }
                        }
                    } else {
                        //当前网络连接断开或不可用
                        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                            AQLogUtil.iT(TAG, "wifi断开");
                        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                            AQLogUtil.iT(TAG, "移动网络断开");
                        }
                    }
                }
            }

        }
    }

    private void netChangeDialog() {
        // The flag is set before pauseAll so that the paused callback this causes shows pause text
        // rather than enabling exit.
        isFromPause = true;
        FileDownloader.pauseAll();
        AlertDialog create = (new AlertDialog.Builder(mContext))
                .setMessage(mContext.getResources().getString(UniR.getStringId(mContext, "downLoad_text_isLoading")))
                .setNegativeButton(
                        mContext.getResources().getString((UniR.getStringId(mContext, "downLoad_text_later"))),
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining closes the app. It first unregisters the listeners and
                        // receiver, then releases the SDK, finishes the Activity and ends the
                        // process.
                        unRegisterListener();

                        AQSDK.getInstance().release();
                        mContext.finish();
                        System.exit(0);
                    }
                }).setPositiveButton(mContext.getResources().getString((UniR.getStringId(mContext, "downLoad_text_now"))),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isFromPause = false;
                        // Accepting grants mobile-data consent for the rest of the process, so
                        // later mobile connections start without asking.
                        isOk = true;
                        FileDownloader.start(mUrl);
                    }
                }).create();
        // Outside touch and the back key are both blocked, so the user must pick one of the two
        // buttons.
        create.setCanceledOnTouchOutside(false);
        create.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        create.show();
    }
}

/*
 * A singleton drives one APK download for an activity through the FileDownloader library, showing
 * progress in a DownLoadDialog or, when dialogs are off, a toast on failure. A start call
 * initializes the library and registers the status listener. It then starts at once on Wi-Fi, asks
 * the user first on mobile data, or waits for a connectivity broadcast when offline. The status
 * listener updates the dialog, registers the network receiver, re-checks a completed file's length
 * and passes the file to InstallUtils, whose callback reports the install result. The flags isOk,
 * isDownLoading and isFromPause are shared by the listener, the receiver and the mobile-data
 * prompt, and they decide whether a start or a pause message applies.
 */
package com.ck.sdk.utils;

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

import com.ck.sdk.CKSDK;
import com.ck.sdk.PluginFactory;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;

import java.io.File;
import java.text.NumberFormat;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloadConfiguration;
import org.wlf.filedownloader.FileDownloader;
import org.wlf.filedownloader.listener.OnDeleteDownloadFileListener;
import org.wlf.filedownloader.listener.OnDetectBigUrlFileListener;
import org.wlf.filedownloader.listener.OnDownloadFileChangeListener;
import org.wlf.filedownloader.listener.simple.OnSimpleFileDownloadStatusListener;
import org.wlf.filedownloader.util.InstallUtils;
import org.wlf.filedownloader.util.NetworkUtil;
import org.wlf.filedownloader.widget.DownLoadDialog;

/**
 * 文件下载管理器
 */
public class DownLoadManager {
    /**
     * Created lazily and kept for the life of the process, so mContext and every flag persist
     * between calls.
     */
    private static DownLoadManager instance;
    /**
     * The activity used for resources, dialogs and receiver registration; it is set by init or by
     * the two-argument startDownLoad and must be set before any other call.
     */
    Activity mContext;
    boolean isShowDialog;

    DownLoadDialog alertDialog;  //提示进度弹窗
    String mUrl;
    /**
     * Once the prompt's positive button sets it, it stays true, so later mobile connections start
     * the download without asking again.
     */
    boolean isOk = false; //用于标记用户是否同意使用移动网络下载
    /**
     * Set on each progress callback and cleared by the pause, completion and failure callbacks;
     * the receiver skips starting on Wi-Fi while it is true.
     */
    protected boolean isDownLoading; //标记当前正在下载
    /**
     * Set just before NetChangeDialog pauses everything, so the resulting pause callback shows the
     * pause text instead of the interrupted text and the exit option.
     */
    boolean isFromPause = false; //用于标记暂停是否由移动网络提示弹窗引起

    private DownLoadManager() {
    }

    /**
     * Returns null when PluginFactory reports plugin 1 as unsupported, so every caller must check
     * for null.
     */
    public static DownLoadManager getInstance() {
        if (!PluginFactory.getInstance().isSupportPlugin(1))
            return null;
        if (instance == null) {
            instance = new DownLoadManager();
        }
        return instance;
    }

    /**
     * Dialogs are enabled by default.
     */
    public void init(Activity context) {
        init(context, true);
    }

    /**
     * Configures the library with at most 3 concurrent tasks, 5 retries, debug logging and a 25 s
     * connect timeout, then initializes it; it does not register any listeners.
     */
    public void init(Activity context, boolean isShowDialog) {
        this.mContext = context;
        this.isShowDialog = isShowDialog;
        FileDownloadConfiguration.Builder builder = new FileDownloadConfiguration.Builder(context);

        //下载任务数量
        builder.configDownloadTaskSize(3);

        //重试次数
        builder.configRetryDownloadTimes(5);
        //开启调试debug模式
        builder.configDebugMode(true);

        //设置连接超时时间
        builder.configConnectTimeout(25000);

        FileDownloadConfiguration configuration = builder.build();
        FileDownloader.init(configuration);
    }

    // 注册监听
    public void registerListener() {
        // 注册下载监听
        FileDownloader.registerDownloadStatusListener(mOnFileDownloadStatusListener);
        // 注册下载信息变化监听
        FileDownloader.registerDownloadFileChangeListener(mOnDownloadFileChangeListener);
    }

    /**
     * 注册网络变化广播
     */
    final void registerReceive() {
        // 注册网络监听
        // 定义意图过滤器
        IntentFilter filter = new IntentFilter();
        // 在过滤器中增加wifi及网络状态改变的消息
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        // The filter covers Wi-Fi state, Wi-Fi network state and general connectivity changes, all
        // handled by NetworkConnectChangedReceiver.
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Only one receiver is registered at a time, and a repeat call returns here without doing
        // anything.
        if (receiver != null) {
            return;
        }
        receiver = new NetworkConnectChangedReceiver();
        // The receiver is tied to the current mContext, and unRegisterListener unregisters it from
        // mContext, so that field must still hold the same activity then.
        mContext.registerReceiver(receiver, filter);
    }

    // 解注册监听
    public void unRegisterListener() {
        // Does nothing if the library was never initialized, because no listeners or tasks exist.
        boolean init = FileDownloader.isInit();
        if (!init) {
            return;
        }
        FileDownloader.pauseAll();
        FileDownloader.unregisterDownloadStatusListener(mOnFileDownloadStatusListener);
        FileDownloader.unregisterDownloadFileChangeListener(mOnDownloadFileChangeListener);

        if(receiver!=null){
            mContext.unregisterReceiver(receiver);
            // Clearing the field lets registerReceive register a fresh receiver on a later
            // download.
            receiver = null;
        }

    }

    /**
     * 开始下载，未初始化时只做初始化并注册监听
     * 
     * @param url
     */
    public void startDownLoad(String url) {
        // If the library is uninitialized, this call only initializes it and registers listeners
        // using the existing mContext, then returns without starting, so the caller must call
        // again to download. The initialized path does no network check and shows no mobile-data
        // prompt.
        this.mUrl = url;
        Log.i("test", "下载连接:" + url);
        boolean init = FileDownloader.isInit();
        if (!init) {
            init(mContext);
            registerListener();
            return;
        } else {
            FileDownloader.start(url);
            // The dialog is only shown again here, never created, so it appears only if an earlier
            // two-argument call built it.
            if(isShowDialog){
                if(alertDialog!=null){
                    alertDialog.show();
                }
            }
        }
    }

    // 开始下载
    public void startDownLoad(Activity context, String url) {
        this.mContext = context;
        this.mUrl = url;
        Log.i("test", "下载连接:" + url);
        // 先初始化，注册监听
        boolean init = FileDownloader.isInit();
        // Unlike the one-argument overload, this one goes on to the start logic in the same call
        // after initializing.
        if (!init) {
            Log.i("test", "初始化下载，注册监听init:" + init);
            init(context);
            registerListener();
        }
        // After this block alertDialog is non-null whenever isShowDialog is true, which the
        // No_Network branch depends on.
        if(isShowDialog){
            if (alertDialog == null) {
                showDilalog();
            }else{
              alertDialog.show();
            }
        }

        // The state string from NetworkUtil picks the branch; a value that matches no case starts
        // nothing and registers no receiver, but the status code below is still submitted.
        String networkState = NetworkUtil.getNetworkState(mContext);
        switch (networkState) {
            case "WIFI":
                // 如果是WIFI开始下载
                FileDownloader.start(url);
                break;
            case "2G":
            case "3G":
            case "4G":
            case "Mobie":
                // 如果不是WIFI弹出提醒
                if (isOk) {
                    FileDownloader.start(mUrl);
                } else {
                    NetChangeDialog();
                }
                break;
            case "No_Network":
                if(isShowDialog){
                    alertDialog.setText(mContext.getResources().getString(UniR.getStringId(mContext, "downLoad_text_check_network")));
                }
                // While offline, the receiver starts the download once Wi-Fi connects, or shows
                // the prompt once mobile data connects.
                registerReceive();
                break;
        }
        // 提交状态码
        SubmitExtraDataUtil.submitOrSaveData(10);
    }

    // 初始化AlertDialog
    private void showDilalog() {
        Log.i("test","showDilalog");
        // Builds the progress dialog with the MyDialog style and the app name as its title.
        // Outside touches and the back key can't dismiss it until exitGame or the install callback
        // replaces the key listener.
        alertDialog = new DownLoadDialog(mContext, UniR.getStyleId(mContext,"MyDialog"));
        alertDialog.setCanceledOnTouchOutside(false);
        String title = mContext.getResources().getString(UniR.getStringId(mContext, "app_name"));
        alertDialog.setTitle(title);
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 设置键盘监听事件，若按下回退键直接返回，禁止按后退键退出
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        alertDialog.show();
    }

    // 暂停文件下载
    public void PauseDownLoad(String url) {
        // Pauses only this URL's task; the pause callback then treats it as an interruption unless
        // isFromPause is still set.
        FileDownloader.pause(url);
    }

    /**
     * 删除文件
     * 
     * @param url
     */
    public void delete(String url) {
        Log.i("test", "删除文件：" + url);
        // Each stage is only logged; nothing updates the dialog or the flags.
        FileDownloader.delete(url, true, new OnDeleteDownloadFileListener() {

            @Override
            public void onDeleteDownloadFileSuccess(
                    DownloadFileInfo downloadedFileInfo) {
                Log.i("test", "删除文件成功：");
            }

            @Override
            public void onDeleteDownloadFilePrepared(
                    DownloadFileInfo needDeleteFileInfo) {
                Log.i("test", "删除文件准备中：");
            }

            @Override
            public void onDeleteDownloadFileFailed(
                    DownloadFileInfo downloadFileInfo,
                    DeleteDownloadFileFailReason failReason) {
                Log.i("test", "删除文件失败：");
            }
        });
    }

    // 文件下载监听
    OnSimpleFileDownloadStatusListener mOnFileDownloadStatusListener = new OnSimpleFileDownloadStatusListener() {
        // 正在重试下载
        @Override
        public void onFileDownloadStatusRetrying(DownloadFileInfo fileInfo, int retryTimes) {
            Log.i("test", "正在重试下载");
        }

        /**
         * 等待下载
         * @param fileInfo
         */
        @Override
        public void onFileDownloadStatusWaiting(DownloadFileInfo fileInfo) {
            // 等待下载
            Log.i("test", "等待下载");
        }

        // 准备中
        @Override
        public void onFileDownloadStatusPreparing(final DownloadFileInfo fileInfo) {
            // 准备中
            Log.i("test", "准备中");
        }

        // 已准备好
        @Override
        public void onFileDownloadStatusPrepared(DownloadFileInfo fileInfo) {
            // 已经准备好了，可以开始下载了
            Log.i("test", "已准备好");
            // The dialog's maximum is set from the reported file size so that progress values use
            // the same byte units.
            long fileSizeLong = fileInfo.getFileSizeLong();
            Log.i("test", "fileSizeLong:" + fileSizeLong);
            if(isShowDialog){
                isDownLoading = false;
                if(alertDialog!=null){
                    alertDialog.setMax((int) fileSizeLong);
                }
            }
            // Registers the network receiver if it is missing, so a download that began on Wi-Fi
            // still reacts to later network changes, including the mobile-data prompt.
            if(receiver==null){
                Log.i("test", "注册网络切换的广播");
                registerReceive();
            }
        }

        // 正在下载
        @Override
        public void onFileDownloadStatusDownloading(DownloadFileInfo fileInfo,
                float downloadSpeed, long remainingTime) {
            // Marking the download active stops the receiver from starting it again when Wi-Fi
            // reconnects.
            isDownLoading = true;
            // 正在下载文件
            Log.i("test", "正在下载");
            //下载速度
            Log.i("test", "downloadSpeed:" + downloadSpeed);
            //剩余下载时间
            Log.i("test", "remainingTime:" + remainingTime);

            long sizeLong = fileInfo.getDownloadedSizeLong();
            long fileSize = fileInfo
                    .getFileSizeLong();
            // The percent format keeps at least two decimals: 512 of 2048 bytes gives n = 0.25,
            // which an English locale shows as 25.00%.
            NumberFormat nt = NumberFormat.getPercentInstance(); 
            //设置百分数精确度2即保留两位小数 
            nt.setMinimumFractionDigits(2);
            // The float cast avoids integer division, which would give 0 until the file is
            // complete.
            float n = (float) sizeLong / fileSize;
            Log.i("test", "sizeLong:" + sizeLong);
            Log.i("test", "fileSize:" + fileSize);
            if(isShowDialog){
                if(alertDialog!=null){
                    boolean showing = alertDialog.isShowing();
                    Log.i("test", "已经下载showing:" + showing);
                    // Progress is in bytes, matching the maximum set in the prepared callback.
                    alertDialog.setProgress((int) sizeLong);
                    Log.i("test", "已经下载:"
                            + nt.format(n));
                    alertDialog.setText(mContext.getResources().getString(UniR.getStringId(mContext, "downLoad_text_loading")) + "... " + nt.format(n));
                }
            }
        }

        // 下载已被暂停
        @Override
        public void onFileDownloadStatusPaused(DownloadFileInfo fileInfo) {
            // 下载已被暂停
            Log.i("test", "下载已被暂停");
            isDownLoading = false;
            if (isShowDialog) {
                if (alertDialog != null) {
                    // A pause caused by the mobile-data prompt is expected, so this only shows the
                    // pause text and clears the flag so the next pause is judged again.
                    if (isFromPause) {
                        isFromPause = false;
                        alertDialog.setText(mContext.getResources().getString(UniR.getStringId(mContext, "downLoad_text_pause")));
                    } else {
                        // Any other pause, such as one from PauseDownLoad, counts as an
                        // interruption and also lets the back key quit the game.
                        alertDialog.setText(mContext.getResources().getString(UniR.getStringId(mContext, "downLoad_text_loading_break")));
                        exitGame();
                    }
                }
            }
        }

        // Makes the progress dialog cancelable and swaps its key listener so back releases the
        // SDK, finishes the activity and ends the process; its only caller has already checked
        // alertDialog for null.
        final void exitGame() {
            alertDialog.setCancelable(true);
            alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // 设置键盘监听事件，若按下回退键直接退出游戏
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        CKSDK.getInstance().release();
                        mContext.finish();
                        System.exit(0);
                        return true;
                    }
                    return false;
                }
            });
        }

        // 下载完成
        @Override
        public void onFileDownloadStatusCompleted(DownloadFileInfo fileInfo) {
            Log.i("test", "下载完成");
            isDownLoading = false;
            String filePath = fileInfo.getFilePath();
            // The FileProvider authority is the package name plus .fileproviderFD, so a package
            // com.example.game gives com.example.game.fileproviderFD.
            String authorities = mContext.getPackageName()
                    + ".fileproviderFD";
            Log.i("test", "filePath:" + filePath);
            Log.i("test", "authorities:" + authorities);

            long downLoadSizeLong = fileInfo.getDownloadedSizeLong();
            long fileSizeLong = fileInfo.getFileSizeLong();
            Log.i("test","downLoadSizeLong:"+downLoadSizeLong);
            Log.i("test","fileSizeLong:"+fileSizeLong);
            File file = new File(fileInfo.getFilePath());
            // Compares the bytes actually on disk with the reported size instead of trusting the
            // completed status.
            long length = file.length();
            Log.i("test","length:"+length);
            // For example, a reported size of 2048 bytes with 1536 on disk deletes the partial
            // file and restarts mUrl; the listeners stay registered, so the restart reports
            // through this same listener.
            if(length!=fileSizeLong){
                Log.i("test","下载的文件没有全部下载完成");
                boolean delete = file.delete();
                Log.i("test","删除未下载完成的文件,重新下载:"+delete);
                FileDownloader.reStart(mUrl);
            }else{
                Log.i("test","下载完成，取消注册监听");
                // Unregistering pauses all tasks and removes both listeners and the network
                // receiver, so no more callbacks or network-triggered starts follow the install.
                unRegisterListener();
                // 提交状态码
                SubmitExtraDataUtil.submitOrSaveData(12);

                // 安装
                InstallUtils.changeApkFileMode(file);
                // Status code 12 was submitted just before this call; AlertInstallCallback handles
                // the install result and reads this manager's dialog and flags.
                InstallUtils.installAPK(mContext, filePath , authorities,
                        new AlertInstallCallback(DownLoadManager.this));
            }
        }

      /**
       * 下载失败
       * @param url
       * 
       * @param fileInfo
       * @param failReason
       */
        @Override
        public void onFileDownloadStatusFailed(String url,
                DownloadFileInfo fileInfo,
                FileDownloadStatusFailReason failReason) {
            // 下载已失败
            Log.i("test", "下载失败");
            isDownLoading = false;
            // The fail type picks the message, and every branch below replaces the default
            // loading_fail text.
            String failType = failReason.getType();
            String failUrl = failReason.getUrl();
            String resources = mContext.getResources().getString(UniR.getStringId(mContext, "downLoad_text_loading_fail"));
            // Status code 14 is submitted for every fail type.
            SubmitExtraDataUtil.submitOrSaveData(14);
            // Most messages append the raw fail type; the timeout message does not, and the
            // missing-file case uses a fixed text instead of a resource.
            if (FileDownloadStatusFailReason.TYPE_URL_ILLEGAL.equals(failType)) {
                // 下载failUrl时出现url错误
                Log.i("test", "url错误");
                resources = mContext.getResources().getString(UniR.getStringId(mContext, "downLoad_text_loading_error")) + failType;
            } else if (FileDownloadStatusFailReason.TYPE_STORAGE_SPACE_IS_FULL
                    .equals(failType)) {
                // 下载failUrl时出现本地存储空间不足
                Log.i("test", "本地存储空间不足");
                resources = mContext.getResources().getString(UniR.getStringId(mContext, "downLoad_text_loading_storage")) + failType;
            } else if (FileDownloadStatusFailReason.TYPE_NETWORK_DENIED.equals(failType)) {
                // 下载failUrl时出现无法访问网络
                Log.i("test", "无法访问网络");
                resources = mContext.getResources().getString(UniR.getStringId(mContext, "downLoad_text_loading_check_restart")) + failType;
            } else if (FileDownloadStatusFailReason.TYPE_NETWORK_TIMEOUT.equals(failType)) {
                // 下载failUrl时出现连接超时
                Log.i("test", "连接超时："+failType);
                resources = mContext.getResources().getString(UniR.getStringId(mContext, "downLoad_text_loading_link_time_out"));
            } else if (FileDownloadStatusFailReason.TYPE_HTTP_FILE_NOT_EXIST.equals(failType)) {
                Log.i("test", "TYPE_HTTP_FILE_NOT_EXIST");
                resources = "TYPE_HTTP_FILE_NOT_EXIST："+failType;
            } else {
                // 更多错误....
                // 下载失败啦，建议重新下载
                Log.i("test", "更多错误");
                resources = mContext.getResources().getString(UniR.getStringId(mContext, "downLoad_text_loading_fail_restart")) + failType;
            }

            Throwable failCause =  failReason.getCause();
            String failMsg = failReason.getMessage();
            // The first stack frame of the fail reason is read only for logging.
            int lineNumber = failReason.getStackTrace()[0].getLineNumber();
            String method = failReason.getStackTrace()[0].getMethodName();
            String className = failReason.getStackTrace()[0].getClassName();
            String failReasonName = failReason.getClass().getName();
            Log.i("test","failMsg:"+failMsg);
            Log.i("test","failType:"+failType);
            Log.i("test","failUrl:"+failUrl);
            Log.i("test","failCause:"+failCause);
            Log.i("test","lineNumber:"+lineNumber);
            Log.i("test","method:"+method);
            Log.i("test","className:"+className);
            Log.i("test","failReasonName:"+failReasonName);

            // With the dialog enabled, the message replaces the dialog text; otherwise it appears
            // as a short toast.
            if(isShowDialog){
                if(alertDialog!=null){
                    alertDialog.setText(resources);
                }
            }else{
                Toast.makeText(mContext, resources, Toast.LENGTH_SHORT).show();
            }
        }
    };

    // 文件信息变化监听
    OnDownloadFileChangeListener mOnDownloadFileChangeListener = new OnDownloadFileChangeListener() {
        // All three change callbacks are empty, so registering this listener has no effect.
        @Override
        public void onDownloadFileCreated(DownloadFileInfo fileInfo) {
            // 下载文件被创建
        }

        @Override
        public void onDownloadFileUpdated(DownloadFileInfo fileInfo, Type type) {
            // 下载文件更新
        }

        @Override
        public void onDownloadFileDeleted(DownloadFileInfo fileInfo) {
            // 下载文件被删除
        }

    };

    // 网络监听广播
    NetworkConnectChangedReceiver receiver;

    /**
     * Receives the three actions from registerReceive; only CONNECTIVITY_ACTION changes any state,
     * and the two Wi-Fi actions are only logged.
     */
    public class NetworkConnectChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 判断wifi是不是打开
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);

                Log.e("test", "wifiState:" + wifiState);
            }

            // 判断wifi是不是已经连接上
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (null != parcelableExtra) {
                    NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                    NetworkInfo.State state = networkInfo.getState();
                    boolean isConnected = state == NetworkInfo.State.CONNECTED;
                    Log.e("test", "isConnected:" + isConnected);
                }
            }

            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                // The broadcast carries the NetworkInfo of the network that changed; a null extra
                // ends the handling.
                NetworkInfo info = intent.getParcelableExtra (ConnectivityManager.EXTRA_NETWORK_INFO);
                if (info != null) {
                   if (NetworkInfo.State.CONNECTED == info.getState() && info.isAvailable()) {
                       if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                           Log.i("test", "wifi连接上");
                           // On Wi-Fi, starting is skipped while a download is running.
                           if(!isDownLoading){
                               FileDownloader.start(mUrl);
                           }
                       } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                           Log.i("test", "移动网络连接上");
                           // On mobile data, the download starts only with earlier consent;
                           // otherwise NetChangeDialog pauses everything and asks the user.
                           if (isOk) {
                               FileDownloader.start(mUrl);
                           } else {
                               NetChangeDialog();
                           }
                       }
                   } else {
                       // Disconnections are only logged; nothing is paused here.
                       if(info.getType() == ConnectivityManager.TYPE_WIFI){
                           Log.i("test", "wifi断开");
                       }else if(info.getType() == ConnectivityManager.TYPE_MOBILE){
                           Log.i("test", "移动网络断开");
                       }
                   }
                }
            }
        }
    }

    /**
     * 移动网络下载提示弹窗
     */
    private void NetChangeDialog() {
        // The flag is set before pauseAll so that the pause callback treats this pause as
        // expected.
        isFromPause = true;
        FileDownloader.pauseAll();
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setMessage(
                        mContext.getResources().getString(UniR.getStringId(mContext, "downLoad_text_isLoading")))
                .setNegativeButton(mContext.getResources()
                        .getString(UniR.getStringId(mContext, "downLoad_text_later")),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // Choosing later quits the game: the listeners and receiver are
                                // removed, the SDK is released, the activity is finished and the
                                // process ends.
                                unRegisterListener();
                                CKSDK.getInstance().release();
                                mContext.finish();
                                System.exit(0);
                            }
                        })
                .setPositiveButton(mContext.getResources()
                        .getString(UniR.getStringId(mContext, "downLoad_text_now")),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Consent stays in isOk for the singleton's lifetime, and
                                // isFromPause is cleared so that a later pause counts as an
                                // interruption.
                                isFromPause = false;
                                isOk = true;
                                // 开始下载
                                FileDownloader.start(mUrl);
                            }
                        });
        AlertDialog show = builder.create();
        show.setCanceledOnTouchOutside(false);
        // The prompt ignores back and outside touches, so the user must pick one of its two
        // buttons.
        show.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 设置键盘监听事件，若按下回退键直接返回，禁止按后退键退出
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        show.show();
    }

    /**
     * 检测大文件文件url
     * 
     * @param url
     */
    public static void detect(final String url, final String newFileDir,
            final String newFileName) {
        // Uses none of the singleton's state. A detection failure is ignored, a new file is
        // created in newFileDir under newFileName instead of the detected name and directory, and
        // an existing file is simply started.
        FileDownloader.detect(url, new OnDetectBigUrlFileListener() {

            @Override
            public void onDetectUrlFileFailed(String url,
                    DetectBigUrlFileFailReason failReason) {

            }

            @Override
            public void onDetectNewDownloadFile(String url, String fileName,
                    String saveDir, long fileSize) {
                FileDownloader.createAndStart(url, newFileDir, newFileName);

            }

            @Override
            public void onDetectUrlFileExist(String url) {
                FileDownloader.start(url);

            }
        });
    }
}

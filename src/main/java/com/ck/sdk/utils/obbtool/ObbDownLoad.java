/*
 * Checks for and downloads an app's Google Play expansion (OBB) file, driving a progress dialog
 * and then restarting the activity once the file arrives. initDownObb stores the activity and
 * listener, then either calls the listener's onObbexist when the main file is already present with
 * the expected size, or registers lifecycle callbacks and asks for storage permission. A granted
 * permission leads to startDownLoadObb, which connects a client stub and asks the downloader
 * service to start; the dialog opens only if a download is needed. The service then reports
 * through onServiceConnected, onDownloadStateChanged and onDownloadProgress, which update the
 * shared dialog views and pause state. initDownObb must run first, since every other method uses
 * the stored activity.
 */
package com.ck.sdk.utils.obbtool;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Messenger;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ck.sdk.ActivityCallbackAdapter;
import com.ck.sdk.CKSDK;
import com.ck.sdk.database.CkEventTool;
import com.ck.sdk.interfaces.ObbResultListener;
import com.ck.sdk.utils.DeviceUtil;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class ObbDownLoad implements IDownloaderClient {

    static final String TAG = ObbDownLoad.class.getSimpleName();

    /**
     * Activity given to initDownObb; it is null until then and is used for intents, resources and
     * stub connections.
     */
    Activity mContext;
    private static ObbDownLoad instance;
    /**
     * Expected size in bytes of the main expansion file; a file of any other length counts as not
     * delivered.
     */
    private long mFileSize = 196101467; 					//GoogleObb大小
    /**
     * Request code checked in onRequestPermissionsResult; results with any other code are ignored.
     */
    public static final int WRITE_EXTERNAL_STORAGE = 100012;//读写权限
    /**
     * Makes the restart on completion run once, even if STATE_COMPLETED is reported again; it is
     * never reset.
     */
    private boolean hasCallBack = false;


    /**
     * Notified through onObbexist when the file is already present or no download is required.
     */
    private ObbResultListener obbResultListener;            //obb结果回调
    /**
     * The download manager
     * 下载管理
     */
    private IDownloaderService mRemoteService;

    /**
     * The UI stub that handles binding to and communicating with the
     * download service.
     */
    IStub mDownloaderClientStub;

    /**
     * The download progress bar
     */
    private ProgressBar mPB;
    private TextView mProgressPercent;

    private Button mPauseButton;
    /**
     * Mirrors what the pause button shows; a click toggles it and state callbacks overwrite it.
     */
    private boolean mStatePaused;

    //Obb更新窗口
    private ObbDownLodaDialog dailog;

    /**
     * Created on first call with no locking; later calls share one object, so each initDownObb
     * replaces the stored activity and listener.
     */
    public static ObbDownLoad getInstance() {
        if (instance == null) {
            instance = new ObbDownLoad();
        }
        return instance;
    }

    /**
     * Registered only when the file is missing, so the stub follows activity start and stop and
     * permission results reach this class.
     */
    private void setActivityAcllBack() {
        CKSDK.getInstance().setActivityCallback(activityCallback);
    }

    // Activity生命周期回调
    ActivityCallbackAdapter activityCallback = new ActivityCallbackAdapter() {
        @Override
        public void onStart() {
            LogUtil.iT(TAG, "onStart");
            // The stub is null until startDownLoadObb runs, so earlier lifecycle events do
            // nothing.
            if (null != mDownloaderClientStub) {
                mDownloaderClientStub.connect(mContext);
            }
            super.onStart();

        }

        @Override
        public void onStop() {
            LogUtil.iT(TAG, "onStop");
            if (null != mDownloaderClientStub) {
                mDownloaderClientStub.disconnect(mContext);
            }
            super.onStop();
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            LogUtil.iT(TAG, "requestCode:" + requestCode + ",permissions:" + permissions + ",grantResults:" + grantResults);
            // The length check skips an empty result array, as delivered when the request is
            // interrupted.
            if (requestCode == WRITE_EXTERNAL_STORAGE && grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {//申请成功
                    LogUtil.iT("RegisterDialog", "设备信息 已经获取对应权限");
                    startDownLoadObb();

                } else {//申请失败
                    LogUtil.iT("RegisterDialog", "设备信息 未获取到授权，弹出权限说明框");
                    // On denial only the explanation is shown; no download starts and the listener
                    // is not called.
                    ObbPermissionUtil.showPermissionDes(mContext);
                }
            }
        }
    };


    /**
     * 开始下载goog Obb
     */
    public void startDownLoadObb() {
        LogUtil.iT(TAG, "执行obb下载代码");
        // Each call builds a new stub with this object as the client of SampleDownloaderService.
        mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this,
                SampleDownloaderService.class);
        // Connects at once because the activity's onStart may already have passed.
        mDownloaderClientStub.connect(mContext);

        try {
            // Build an Intent to start this activity from the Notification
            Intent launchIntent = mContext.getIntent();
            // Targets the same activity class and copies the launch intent's action and
            // categories, so the notification reopens it as the launcher would.
            Intent intentToLaunchThisActivityFromNotification = new Intent(mContext, mContext.getClass());
            intentToLaunchThisActivityFromNotification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intentToLaunchThisActivityFromNotification.setAction(launchIntent.getAction());

            // getCategories returns null when the launch intent has no categories.
            if (launchIntent.getCategories() != null) {
                for (String category : launchIntent.getCategories()) {
                    intentToLaunchThisActivityFromNotification.addCategory(category);
                }
            }
            // Build PendingIntent used to open this activity from Notification
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    mContext,
                    0, intentToLaunchThisActivityFromNotification,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // Request to start the download
            int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(mContext,
                    pendingIntent, SampleDownloaderService.class);
            Log.i("test", "startResult==" + startResult);
            //需要下载时显示下载界面
            if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
                // Any result other than NO_DOWNLOAD_REQUIRED means the service was started, so the
                // dialog opens and the listener is left uncalled; completion later restarts the
                // app instead.
                initializeDownloadUI();
                return;
            }
            biginGame();
        } catch (PackageManager.NameNotFoundException e) {
            // The exception is only printed, so neither the dialog nor the listener runs and the
            // flow stops here.
            e.printStackTrace();
        }
    }


    /**
     * 初始化下载obb
     *
     * @param obbResultListener
     * @param mContext
     */
    public void initDownObb(ObbResultListener obbResultListener, Activity mContext) {
        LogUtil.iT(TAG, "执行obb初始化");
        this.mContext = mContext;
        this.obbResultListener = obbResultListener;
        // Present file: the listener is called directly and no callbacks or permissions are
        // involved.
        if (!expansionFilesDelivered()) {//判断obb包是否存在
            setActivityAcllBack();
            // The download itself starts from the permission result handler above.
            ObbPermissionUtil.initPersion(mContext);
        } else {
            biginGame();
        }

    }

    /**
     * 初始化ui
     */
    private void initializeDownloadUI() {
        LogUtil.iT(TAG, "初始化ui");
        SubmitExtraDataUtil.submitOrSaveData(20);
        dailog = new ObbDownLodaDialog(mContext) {

            @Override
            protected int getLayoutId() {
                return UniR.getLayoutId("dialog_obb_downloader");
            }

            @Override
            protected void initView() {
                // Views are looked up by resource name through UniR, so the layout must define
                // these ids.
                mPB = (ProgressBar) contentView.findViewById(UniR.getViewID(mContext, "download_pb"));
                mProgressPercent = (TextView) contentView.findViewById(UniR.getViewID(mContext, "download_progressAsPercentage_tv"));
                mPauseButton = (Button) contentView.findViewById(UniR.getViewID(mContext, "download_pause_btn"));
                //暂停按钮监听
                mPauseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicks before onServiceConnected are ignored because no service proxy
                        // exists yet.
                        if (null != mRemoteService) {
                            if (mStatePaused) {
                                mRemoteService.requestContinueDownload();
                            } else {
                                mRemoteService.requestPauseDownload();
                            }
                            // The button flips at once; the next state callback sets it again from
                            // the service's reported state.
                            setButtonPausedState(!mStatePaused);
                        }

                    }
                });

            }
        };
        dailog.show();

    }


    /**
     * 根据暂停状态  修改暂停按钮文本和背景
     */
    @SuppressLint("NewApi")
    private void setButtonPausedState(boolean paused) {
        // Stored even when the button is null, so the first click after the dialog opens reads the
        // right state.
        this.mStatePaused = paused;
        if (null != mPauseButton) {
            int stringResourceID = paused ? UniR.getStringId(mContext, "obb_btn_resume_download") : UniR.getStringId(mContext, "obb_btn_pause_download");
            Drawable DrawableResourceID = paused ? mContext.getDrawable(UniR.getDrawableId("obb_resume_download"))
                    : mContext.getDrawable(UniR.getDrawableId("obb_pause_download"));
            mPauseButton.setText(mContext.getString(stringResourceID));
            mPauseButton.setBackground(DrawableResourceID);
        }
    }


    //继承类覆写方法实现obb下载

    @Override
    public void onServiceConnected(Messenger m) {
        LogUtil.iT(TAG, "onServiceConnected");
        // The proxy talks to the service, and onClientUpdated hands it this client's messenger so
        // state and progress messages come back here.
        mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
        mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
    }

    @Override
    public void onDownloadStateChanged(int newState) {
        LogUtil.iT(TAG, "onDownloadStateChanged");
        //下载状态回调
        boolean indeterminate = false;
        boolean paused = false;
        Log.i("test", "newState==" + newState);
        switch (newState) {
            // While idle or fetching the URL, no size is known yet, so the bar spins
            // indeterminately.
            case STATE_IDLE:
            case STATE_FETCHING_URL:
                paused = false;
                indeterminate = true;
                break;
            case STATE_CONNECTING:
            case STATE_DOWNLOADING:
                paused = false;
                indeterminate = false;
                break;
            case STATE_FAILED_UNLICENSED:
                paused = true;
                indeterminate = false;
                exit();
                break;
            case STATE_FAILED_CANCELED:
            case STATE_FAILED:
            case STATE_FAILED_FETCHING_URL:
                exit();
                break;
            // These states leave both flags false, so the bar and button still look like a running
            // download.
            case STATE_PAUSED_NEED_CELLULAR_PERMISSION:
            case STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION:
                break;
            case STATE_PAUSED_BY_REQUEST:
                paused = true;
                indeterminate = false;
                break;
            case STATE_PAUSED_ROAMING:
            case STATE_PAUSED_SDCARD_UNAVAILABLE:
                paused = true;
                indeterminate = false;
                break;
            // Dismisses the dialog, then schedules a single restart guarded by hasCallBack.
            case STATE_COMPLETED:
                if (null != dailog && dailog.isShowing()) {
                    dailog.cancel();
                }
                LogUtil.iT(TAG, "obb下载完成回调");
                LogUtil.iT(TAG, "!expansionFilesDelivered()=" + expansionFilesDelivered());
                //下载完成后重启应用并杀死当前进程
                if (!hasCallBack) {
                    hasCallBack=true;
                    CKSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            CkEventTool.setOlEvent(22, null, null, null, null);
                            Intent intent = new Intent(mContext, mContext.getClass());
                            // NEW_TASK with CLEAR_TASK starts the activity in a fresh task that
                            // replaces the old one; killing the process afterwards makes that
                            // instance start in a new process.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            mContext.startActivity(intent);
                            LogUtil.i(TAG, "重启");
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    });
                }
                // Returns early so the UI update below does not touch the cancelled dialog's
                // views.
                return;
            // Unknown states show a paused, indeterminate display.
            default:
                paused = true;
                indeterminate = true;
                break;
        }

        /**
         * 改变obb更新ui
         */
        if (null != mPB) {
            // mPB stays null until initializeDownloadUI runs, so state changes before the dialog
            // exists change nothing.
            mPB.setIndeterminate(indeterminate);
            setButtonPausedState(paused);
        }
    }

    @Override
    public void onDownloadProgress(DownloadProgressInfo progress) {
        LogUtil.iT(TAG, "onDownloadProgress");
        //下载进度回调
        if (null != mPB) {
            progress.mOverallTotal = progress.mOverallTotal;
            // Shifting right by 8 divides byte counts by 256 so they fit a ProgressBar int while
            // keeping the ratio; for example a total of 196101467 bytes gives a max of 766021.
            mPB.setMax((int) (progress.mOverallTotal >> 8));
            mPB.setProgress((int) (progress.mOverallProgress >> 8));
            // Computed on full long values with integer division; for example 98050733 of
            // 196101467 bytes gives 9805073300 / 196101467 = 49%.
            mProgressPercent.setText(Long.toString(progress.mOverallProgress * 100 / progress.mOverallTotal) + "%");
        }
    }


    /**
     * 如果obb已经存在 开始游戏
     */
    private void biginGame() {
        // With no listener set, nothing happens and the caller gets no signal.
        if (obbResultListener != null) {
            LogUtil.iT(TAG, "obb正常，开始游戏");
            obbResultListener.onObbexist();
        }
    }

    private void exit() {
    }

    boolean expansionFilesDelivered() {
        // The version code names the main expansion file, requested by passing true to
        // getExpansionAPKFileName.
        int mFileVersion = DeviceUtil.getVersionCode(mContext);
        String fileName = Helpers.getExpansionAPKFileName(mContext, true, mFileVersion);
        // Passing false for deleteFileOnMismatch keeps a file of the wrong size on disk and only
        // reports it as missing.
        if (!Helpers.doesFileExist(mContext, fileName, mFileSize, false)) {
            LogUtil.iT(TAG, "obb 不存在");
            return false;
        } else {
            LogUtil.iT(TAG, "obb 存在");
            return true;
        }
    }


}

/*
 * Collects crashes and errors reported by the game, and keeps them as a JSON array string in a
 * preferences store until they are posted to the exception endpoint. If a google_api_key string
 * resource exists, init leaves crash handling to Firebase Crashlytics. Otherwise init installs
 * this object as the default uncaught-exception handler and retries any array stored by an earlier
 * run. On a crash the new record is appended, saved and uploaded, then the handler waits three
 * seconds, stores pendingCrashRecords again if that field is still set, and kills the game. A
 * successful upload removes the stored key and clears pendingCrashRecords, which both the crash
 * path and the game-report path share.
 */
package com.aq.sdk.plug;

import android.content.Context;
import android.text.TextUtils;

import com.aq.sdk.base.BaseLibManager;
import com.aq.sdk.base.NetApiClient;
import com.aq.sdk.base.interfaces.ITaskListener;
import com.aq.sdk.base.model.EventRequestData;
import com.aq.sdk.base.model.EventRequestDataWrapper;
import com.aq.sdk.base.model.ResponseResult;
import com.aq.sdk.base.utils.LogUtil;
import com.aq.sdk.base.utils.ResUtil;
import com.aq.sdk.base.utils.file.PreferencesHelper;
import com.aq.sdk.base.utils.gson.GsonFactory;
import com.aq.sdk.internal.AbSdkImpl;
import com.aq.sdk.utils.AbCommonUtil;
import com.google.gson.reflect.TypeToken;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppCrash implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "AppCrash";

    private static AppCrash instance;

    /**
     * Preferences key for the JSON array of records that have not yet been uploaded successfully.
     */
    private static final String EXTRA_MSG_KEY = "error_msg_v2";
    private static final String ERROR_LOG = "error_log";
    private Context mContext;

    private Thread.UncaughtExceptionHandler mDefaultHandler;
    /**
     * Time of the latest crash in milliseconds; it is only written to the log.
     */
    private long crashStart;
    private PreferencesHelper mPreferencesHelper;
    /**
     * Holds the array currently being posted and is set back to null once an upload succeeds.
     * After its wait, uncaughtException checks this field to decide whether to store the records
     * again.
     */
    private JSONArray pendingCrashRecords;

    /**
     * mContext is taken from AbSdkImpl when the object is built. If getApplication returns null at
     * that moment, uncaughtException later kills the game without waiting.
     */
    private AppCrash() {
        mContext = AbSdkImpl.getInstance().getApplication();
    }

    public static AppCrash getInstance() {
        if (instance == null) {
            instance = new AppCrash();
        }

        return instance;
    }

    public void init(Context context) {
        LogUtil.iT(TAG, "init()");
        // A result of 0 counts as "no google_api_key resource". Any other id means Firebase
        // Crashlytics is configured, and this handler is not installed.
        int google_api_key = ResUtil.getStringId(context, "google_api_key");
        LogUtil.iT(TAG, "google_api_key:" + google_api_key);
        if (!isAppIdEmpty(google_api_key)) {
            LogUtil.iT(TAG, "配置了Firebase Crashlytics，使用Firebase Crashlytics:");
            return;
        }

        LogUtil.iT(TAG, "未配置了Firebase Crashlytics，使用sdk自定义的:");
        //获得系统默认的异常处理器
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        //设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
        // The helper is created only on this path, which is why uncaughtException and
        // cpSaveCrashInfo build it themselves when it is null.
        mPreferencesHelper = new PreferencesHelper(AbSdkImpl.getInstance().getApplication(), ERROR_LOG);
        // When there is no previous handler, stored records are not retried, but this handler
        // stays installed either way.
        if (mDefaultHandler != null) {
            uploadData();
        } else {
            LogUtil.iT(TAG, "异常收集功能初始化失败");
        }
    }

    /**
     * Retries records left by an earlier run. fromInit is true here, so a successful upload does
     * not kill the game.
     */
    private void uploadData() {
        JSONArray jsonArray = getErrorMsg();
        if (jsonArray != null) {
            upLoadInfo(true, jsonArray);
        }
    }

    /**
     * Returns null when the stored value is missing, empty or unparsable; a parse error is only
     * printed.
     */
    public JSONArray getErrorMsg() {
        String msg = mPreferencesHelper.getString(EXTRA_MSG_KEY, "");
        LogUtil.iT(TAG, "msg:" + msg);
        JSONArray jsonArray = null;
        if (!TextUtils.isEmpty(msg)) {
            try {
                jsonArray = new JSONArray(msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        LogUtil.iT(TAG, "缓存中的数据jsonArray:" + jsonArray);
        return jsonArray;
    }

    @Override
    public void uncaughtException(final Thread thread, final Throwable throwable) {
        crashStart = System.currentTimeMillis();
        // init may not have created the helper, so it is built here from the application before
        // handleException writes to it.
        if (mPreferencesHelper == null && AbSdkImpl.getInstance().getApplication() != null) {
            mPreferencesHelper = new PreferencesHelper(AbSdkImpl.getInstance().getApplication(), ERROR_LOG);
        }
        LogUtil.iT(TAG, "crashStart:" + crashStart);
        // A non-null throwable is handled here whenever a previous handler was captured; otherwise
        // the crash goes to that previous handler.
        if (handleException(throwable) && mDefaultHandler != null) {
            LogUtil.iT(TAG, "handleException 返回true");
            if (mContext == null) {
                AbCommonUtil.killGame();
                return;
            }
            try {
                // Waits 3000 ms while the asynchronous upload runs. If the upload succeeds first,
                // its onSuccess calls killGame.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            LogUtil.iT(TAG, "程序退出前：jsonArrayTemp:" + pendingCrashRecords);
            // A non-null pendingCrashRecords means the upload has not succeeded yet. The records
            // are stored again so the next init retries them.
            if (pendingCrashRecords != null) {
                mPreferencesHelper.setString(EXTRA_MSG_KEY, pendingCrashRecords.toString());
            }
            AbCommonUtil.killGame();
        } else {
            LogUtil.iT(TAG, "没有处理则让系统默认的异常处理器来处理：" + thread.getName());
            mDefaultHandler.uncaughtException(thread, throwable);
        }
    }

    /**
     * Saves the grown array before the upload starts, so the record stays in preferences even if
     * the process ends first. Returns true for any non-null throwable.
     */
    private boolean handleException(Throwable throwable) {
        if (throwable != null) {
            LogUtil.iT(TAG, "开始上传异常：" + throwable);
            JSONArray jsonArray = saveCrashInfo(throwable);
            if (jsonArray != null) {
                mPreferencesHelper.setString(EXTRA_MSG_KEY, jsonArray.toString());
                upLoadInfo(false, jsonArray);
            }

            LogUtil.iT(TAG, "结束上传异常:");
            return true;
        } else {
            LogUtil.iT(TAG, "Throwable StackTrace is null");
            return false;
        }
    }

    /**
     * Converts the JSON array into EventRequestData items with Gson and posts them all in one
     * wrapper. pendingCrashRecords is set before the post so that a crash can store it again if no
     * success has arrived. On failure only a log line is written, and the records stay in
     * preferences.
     */
    private void upLoadInfo(final boolean fromInit, JSONArray jsonArray) {
        this.pendingCrashRecords = jsonArray;
        List<EventRequestData> list = GsonFactory.getSingletonGson().fromJson(jsonArray.toString(), new TypeToken<List<EventRequestData>>() {
        }.getType());

        EventRequestDataWrapper eventRequestDataWrapper = new EventRequestDataWrapper();
        eventRequestDataWrapper.list = list;
        NetApiClient.postExceptionData(mContext, eventRequestDataWrapper, new ITaskListener() {
            @Override
            public void onSuccess(ResponseResult result) {
                LogUtil.iT(TAG, "异常上传完毕:");
                pendingCrashRecords = null;
                mPreferencesHelper.removeKey(EXTRA_MSG_KEY);
                if (fromInit) {
                    LogUtil.iT(TAG, "缓存的错误信息，不退出游戏:");
                } else {
                    LogUtil.iT(TAG, "当次奔溃的错误信息，退出游戏:");
                    AbCommonUtil.killGame();
                }
            }

            @Override
            public void onFailed(Throwable error) {
                LogUtil.iT(TAG, "上传失败:");
            }
        });
    }

    /**
     * Does not save anything itself; handleException does the save. Example: with two stored
     * records, the returned array holds three, with the new one last.
     */
    public JSONArray saveCrashInfo(Throwable throwable) {
        JSONArray jsonArray = getErrorMsg();
        if (jsonArray == null) {
            jsonArray = new JSONArray();
        }
        JSONObject exceptionRequestData = getExceptionRequestData(throwable);
        jsonArray.put(exceptionRequestData);
        return jsonArray;
    }

    private JSONObject getExceptionRequestData(Throwable throwable) {
        final EventRequestData data = new EventRequestData();
        // Only the top stack frame is recorded as the error location. An empty trace leaves the
        // class, method and line fields unset.
        if (throwable.getStackTrace().length != 0) {
            StackTraceElement element = throwable.getStackTrace()[0];
            data.errorClassName = element.getClassName();
            data.errorLineNumber = element.getLineNumber();
            data.errorMethodName = element.getMethodName();
        }

        // content carries the full printed stack trace, including any causes.
        data.content = getErrorInfo(throwable);
        data.exceptionClassName = throwable.getClass().getName();

        // Records from uncaught crashes carry the tag ck, while records reported by the game carry
        // paoyou.
        data.tags = "ck";
        data.lastAction = BaseLibManager.GAME_LAST_ACTION;
        return data.getJsonObject();
    }

    /**
     * Closing the PrintWriter flushes it before the StringWriter text is read.
     */
    private String getErrorInfo(Throwable throwable) {
        StringWriter writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        throwable.printStackTrace(pw);
        pw.close();
        String error = writer.toString();
        LogUtil.iT(TAG, "getErrorInfo:" + error);
        return error;
    }

    /**
     * 保存异常log
     */
    public void cpSaveCrashInfo(Context context, JSONObject resultObj) {
        // Records an error reported by the game, persists it, then uploads it. A successful upload
        // clears the stored key but never kills the game.
        // With Firebase's key init made no preferences helper; the game's reports still need one.
        if (mPreferencesHelper == null) {
            mPreferencesHelper = new PreferencesHelper(context, ERROR_LOG);
        }
        // saveCpCrashInfo appends and saves in one step, so the record is stored before the post
        // starts. The same array becomes pendingCrashRecords, which a crash during the post would
        // store again.
        pendingCrashRecords = saveCpCrashInfo(resultObj);

        List<EventRequestData> list = GsonFactory.getSingletonGson().fromJson(pendingCrashRecords.toString(), new TypeToken<List<EventRequestData>>() {
        }.getType());

        EventRequestDataWrapper eventRequestDataWrapper = new EventRequestDataWrapper();
        eventRequestDataWrapper.list = list;
        NetApiClient.postExceptionData(mContext, eventRequestDataWrapper, new ITaskListener() {
            @Override
            public void onSuccess(ResponseResult result) {
                LogUtil.iT(TAG, "cp 异常上传完毕:");
                pendingCrashRecords = null;
                mPreferencesHelper.removeKey(EXTRA_MSG_KEY);
            }

            @Override
            public void onFailed(Throwable error) {
                LogUtil.iT(TAG, "上传失败:");
            }
        });

    }

    /**
     * 保存应用异常log
     */
    public JSONArray saveCpCrashInfo(JSONObject resultObj) {
        JSONArray jsonArray = getErrorMsg();
        if (jsonArray == null) {
            jsonArray = new JSONArray();
        }
        JSONObject cpExceptionRequestData = getCpExceptionRequestData(resultObj);
        jsonArray.put(cpExceptionRequestData);
        // Unlike saveCrashInfo, this method saves the grown array itself.
        mPreferencesHelper.setString(EXTRA_MSG_KEY, jsonArray.toString());
        return jsonArray;
    }

    private JSONObject getCpExceptionRequestData(JSONObject resultObj) {
        EventRequestData data = new EventRequestData();
        // optString and optInt return an empty string and 0 for missing keys instead of throwing.
        data.errorClassName = resultObj.optString("error_class_name");
        data.errorLineNumber = resultObj.optInt("error_line_number");
        data.errorMethodName = resultObj.optString("error_method_name");
        // A missing or empty exception_class_name is recorded as LuaException.
        data.exceptionClassName = TextUtils.isEmpty(resultObj.optString("exception_class_name")) ? "LuaException" : resultObj.optString("exception_class_name");
        data.content = resultObj.optString("content");
        data.tags = "paoyou";
        data.lastAction = BaseLibManager.GAME_LAST_ACTION;
        return data.getJsonObject();
    }

    /**
     * AppId为空
     */
    private boolean isAppIdEmpty(int appId) {
        // A resource id of 0 is treated as "no resource".
        return appId == 0;
    }

}

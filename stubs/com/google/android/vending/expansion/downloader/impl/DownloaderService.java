// Stand-in for the APK expansion downloader's DownloaderService: a plain Service that answers the
// client's messages. The files to fetch come from the Play licensing service, which is not here,
// so each start or continue ends in STATE_FAILED_FETCHING_URL; a pause request gives
// STATE_PAUSED_BY_REQUEST. The current state goes to the client whenever it registers.
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

public class DownloaderService extends Service {
    private static final String TAG = "DownloaderService";
    private int mState = IDownloaderClient.STATE_IDLE;
    private Messenger mClient;
    private final Messenger mMessenger = new Messenger(new Handler(Looper.getMainLooper(), this::handle));

    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        fetchFileList();
        return START_NOT_STICKY;
    }

    private void fetchFileList() {
        setState(IDownloaderClient.STATE_FETCHING_URL);
        Log.w(TAG, "no licensing service here: expansion file URLs unknown");
        setState(IDownloaderClient.STATE_FAILED_FETCHING_URL);
    }

    private boolean handle(Message msg) {
        switch (msg.what) {
            case DownloaderServiceMarshaller.MSG_REQUEST_PAUSE_DOWNLOAD:
                setState(IDownloaderClient.STATE_PAUSED_BY_REQUEST);
                break;
            case DownloaderServiceMarshaller.MSG_REQUEST_CONTINUE_DOWNLOAD:
                fetchFileList();
                break;
            case DownloaderServiceMarshaller.MSG_REQUEST_CLIENT_UPDATE:
                mClient = msg.replyTo;
                setState(mState);
                break;
            default:
                return false;
        }
        return true;
    }

    private void setState(int state) {
        mState = state;
        if (mClient == null) {
            return;
        }
        try {
            mClient.send(Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, state, 0));
        } catch (RemoteException e) {
            mClient = null;
        }
    }
}

// Stand-in for the APK expansion downloader's DownloaderServiceMarshaller: a proxy that sends the
// client's requests to the download service's Messenger.
package com.google.android.vending.expansion.downloader;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

public class DownloaderServiceMarshaller {
    public static final int MSG_REQUEST_PAUSE_DOWNLOAD = 1;
    public static final int MSG_REQUEST_CONTINUE_DOWNLOAD = 2;
    public static final int MSG_REQUEST_CLIENT_UPDATE = 3;

    public static IDownloaderService CreateProxy(Messenger service) {
        return new IDownloaderService() {
            @Override
            public void requestPauseDownload() {
                send(service, MSG_REQUEST_PAUSE_DOWNLOAD, null);
            }

            @Override
            public void requestContinueDownload() {
                send(service, MSG_REQUEST_CONTINUE_DOWNLOAD, null);
            }

            @Override
            public void onClientUpdated(Messenger clientMessenger) {
                send(service, MSG_REQUEST_CLIENT_UPDATE, clientMessenger);
            }
        };
    }

    private static void send(Messenger service, int what, Messenger replyTo) {
        Message msg = Message.obtain(null, what);
        // The client's Messenger rides in replyTo, where the stub DownloaderService reads it; the
        // library's marshaller sends it in the message's data Bundle.
        msg.replyTo = replyTo;
        try {
            service.send(msg);
        } catch (RemoteException e) {
            Log.w("DownloaderService", "send " + what + ": " + e);
        }
    }
}

// Stand-in for the FileDownloader library's FileDownloader: downloads over HTTP(S) into the given
// (or configured) directory on a pool of configDownloadTaskSize threads, resuming a partial file with
// a Range request, retrying network failures configRetryDownloadTimes times, and reporting each
// status to the registered listeners on the main thread. Records are kept in memory only.
package org.wlf.filedownloader;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import org.wlf.filedownloader.base.FailReason;
import org.wlf.filedownloader.listener.OnDeleteDownloadFileListener;
import org.wlf.filedownloader.listener.OnDeleteDownloadFileListener.DeleteDownloadFileFailReason;
import org.wlf.filedownloader.listener.OnDetectBigUrlFileListener;
import org.wlf.filedownloader.listener.OnDetectBigUrlFileListener.DetectBigUrlFileFailReason;
import org.wlf.filedownloader.listener.OnDownloadFileChangeListener;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener.FileDownloadStatusFailReason;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class FileDownloader {
    private static final String TAG = "FileDownloader";
    private static final long PROGRESS_INTERVAL_MS = 500;
    private static final long RETRY_DELAY_MS = 1000;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<String, DownloadFileInfo> FILES = new ConcurrentHashMap<>();
    private static final Set<String> ACTIVE = new HashSet<>();
    private static final List<OnFileDownloadStatusListener> STATUS_LISTENERS = new CopyOnWriteArrayList<>();
    private static final List<OnDownloadFileChangeListener> CHANGE_LISTENERS = new CopyOnWriteArrayList<>();
    private static FileDownloadConfiguration sConfig;
    private static ExecutorService sPool;
    private static ExecutorService sWorker;

    private FileDownloader() {
    }

    public static synchronized void init(FileDownloadConfiguration configuration) {
        sConfig = configuration;
        if (sPool == null) {
            sPool = Executors.newFixedThreadPool(configuration.downloadTaskSize, r -> daemon(r, "file-download"));
            sWorker = Executors.newSingleThreadExecutor(r -> daemon(r, "file-download-worker"));
        }
    }

    public static synchronized boolean isInit() {
        return sConfig != null;
    }

    public static void registerDownloadStatusListener(OnFileDownloadStatusListener listener) {
        if (listener != null && !STATUS_LISTENERS.contains(listener)) {
            STATUS_LISTENERS.add(listener);
        }
    }

    public static void unregisterDownloadStatusListener(OnFileDownloadStatusListener listener) {
        STATUS_LISTENERS.remove(listener);
    }

    public static void registerDownloadFileChangeListener(OnDownloadFileChangeListener listener) {
        if (listener != null && !CHANGE_LISTENERS.contains(listener)) {
            CHANGE_LISTENERS.add(listener);
        }
    }

    public static void unregisterDownloadFileChangeListener(OnDownloadFileChangeListener listener) {
        CHANGE_LISTENERS.remove(listener);
    }

    /** Reports whether url is already recorded, or else its file name, directory and size. */
    public static void detect(String url, OnDetectBigUrlFileListener listener) {
        checkInit();
        sWorker.execute(() -> {
            if (FILES.containsKey(url)) {
                MAIN.post(() -> listener.onDetectUrlFileExist(url));
                return;
            }
            try {
                HttpURLConnection conn = open(url);
                try {
                    checkResponse(url, conn.getResponseCode());
                    long size = conn.getContentLengthLong();
                    MAIN.post(() -> listener.onDetectNewDownloadFile(url, nameOf(url), sConfig.downloadDir, size));
                } finally {
                    conn.disconnect();
                }
            } catch (Exception e) {
                DetectBigUrlFileFailReason reason = new DetectBigUrlFileFailReason(e.getMessage(), FailReason.typeOf(e), e);
                MAIN.post(() -> listener.onDetectUrlFileFailed(url, reason));
            }
        });
    }

    public static void createAndStart(String url, String saveDir, String fileName) {
        checkInit();
        DownloadFileInfo info = FILES.get(url);
        enqueue(info != null ? info : create(url, saveDir, fileName), false);
    }

    /** Starts or resumes url (recorded under the configured directory if new). */
    public static void start(String url) {
        createAndStart(url, null, null);
    }

    /** Downloads url again from the first byte. */
    public static void reStart(String url) {
        checkInit();
        DownloadFileInfo info = FILES.get(url);
        enqueue(info != null ? info : create(url, null, null), true);
    }

    public static void pause(String url) {
        DownloadFileInfo info = FILES.get(url);
        if (info != null) {
            info.paused = true;
        }
    }

    public static void pauseAll() {
        for (DownloadFileInfo info : FILES.values()) {
            info.paused = true;
        }
    }

    /** Stops url's download, forgets its record and, if asked, deletes its file. */
    public static void delete(String url, boolean deleteDownloadedFile, OnDeleteDownloadFileListener listener) {
        checkInit();
        DownloadFileInfo info = FILES.get(url);
        if (info == null) {
            DeleteDownloadFileFailReason reason = new DeleteDownloadFileFailReason("no record of " + url,
                    DeleteDownloadFileFailReason.TYPE_FILE_RECORD_IS_NOT_EXIST);
            MAIN.post(() -> listener.onDeleteDownloadFileFailed(null, reason));
            return;
        }
        MAIN.post(() -> listener.onDeleteDownloadFilePrepared(info));
        sWorker.execute(() -> {
            info.paused = true;
            synchronized (FileDownloader.class) {
                while (ACTIVE.contains(url)) {
                    try {
                        FileDownloader.class.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
            File file = info.file();
            if (deleteDownloadedFile && file.exists() && !file.delete()) {
                DeleteDownloadFileFailReason reason = new DeleteDownloadFileFailReason("cannot delete " + file,
                        DeleteDownloadFileFailReason.TYPE_FILE_DELETE_FAILED);
                MAIN.post(() -> listener.onDeleteDownloadFileFailed(info, reason));
                return;
            }
            FILES.remove(url);
            MAIN.post(() -> {
                listener.onDeleteDownloadFileSuccess(info);
                for (OnDownloadFileChangeListener l : CHANGE_LISTENERS) {
                    l.onDownloadFileDeleted(info);
                }
            });
        });
    }

    private static DownloadFileInfo create(String url, String saveDir, String fileName) {
        DownloadFileInfo info = new DownloadFileInfo(url, TextUtils.isEmpty(saveDir) ? sConfig.downloadDir : saveDir,
                TextUtils.isEmpty(fileName) ? nameOf(url) : fileName);
        DownloadFileInfo old = FILES.putIfAbsent(url, info);
        if (old != null) {
            return old;
        }
        MAIN.post(() -> {
            for (OnDownloadFileChangeListener l : CHANGE_LISTENERS) {
                l.onDownloadFileCreated(info);
            }
        });
        return info;
    }

    private static synchronized void enqueue(DownloadFileInfo info, boolean fromScratch) {
        if (ACTIVE.contains(info.url)) {
            info.paused = false;
            return;
        }
        info.paused = false;
        File file = info.file();
        if (fromScratch) {
            file.delete();
            info.completed = false;
        } else if (info.completed && file.length() == info.fileSize) {
            status(info, l -> l.onFileDownloadStatusCompleted(info));
            return;
        }
        info.completed = false;
        ACTIVE.add(info.url);
        status(info, l -> l.onFileDownloadStatusWaiting(info));
        sPool.execute(() -> download(info));
    }

    private static void download(DownloadFileInfo info) {
        for (int retry = 0; ; retry++) {
            try {
                boolean done = !info.paused && transfer(info);
                finish(info);
                if (done) {
                    info.completed = true;
                    status(info, l -> l.onFileDownloadStatusCompleted(info));
                } else {
                    status(info, l -> l.onFileDownloadStatusPaused(info));
                }
                return;
            } catch (Exception e) {
                String type = FailReason.typeOf(e);
                boolean network = FailReason.TYPE_NETWORK_DENIED.equals(type) || FailReason.TYPE_NETWORK_TIMEOUT.equals(type)
                        || (FailReason.TYPE_UNKNOWN.equals(type) && e instanceof IOException);
                if (network && retry < sConfig.retryDownloadTimes && !info.paused) {
                    debug("retry " + (retry + 1) + " " + info.url + ": " + e);
                    int times = retry + 1;
                    status(info, l -> l.onFileDownloadStatusRetrying(info, times));
                    try {
                        Thread.sleep(RETRY_DELAY_MS);
                    } catch (InterruptedException ie) {
                        Thread.currentThread().interrupt();
                    }
                    continue;
                }
                finish(info);
                if (info.paused) {
                    status(info, l -> l.onFileDownloadStatusPaused(info));
                    return;
                }
                FileDownloadStatusFailReason reason = e instanceof FileDownloadStatusFailReason ? (FileDownloadStatusFailReason) e
                        : new FileDownloadStatusFailReason(info.url, String.valueOf(e.getMessage()), type, e);
                Log.w(TAG, "download failed " + info.url + ": " + type + " " + e.getMessage());
                status(info, l -> l.onFileDownloadStatusFailed(info.url, info, reason));
                return;
            }
        }
    }

    /** One attempt; false if paused on the way. */
    private static boolean transfer(DownloadFileInfo info) throws Exception {
        status(info, l -> l.onFileDownloadStatusPreparing(info));
        File file = info.file();
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        long have = file.isFile() ? file.length() : 0;
        HttpURLConnection conn = open(info.url);
        try {
            if (have > 0) {
                conn.setRequestProperty("Range", "bytes=" + have + "-");
            }
            int code = conn.getResponseCode();
            if (code == 416 && have > 0) {
                info.fileSize = info.downloadedSize = have;
                return true;
            }
            checkResponse(info.url, code);
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            long length = conn.getContentLengthLong();
            long start = append ? have : 0;
            long total = length < 0 ? -1 : start + length;
            if (length > 0 && dir != null && dir.getUsableSpace() < length) {
                throw new FileDownloadStatusFailReason(info.url, "needs " + length + " bytes in " + dir,
                        FailReason.TYPE_STORAGE_SPACE_IS_FULL, null);
            }
            info.fileSize = total;
            info.downloadedSize = start;
            status(info, l -> l.onFileDownloadStatusPrepared(info));
            long lastTime = System.currentTimeMillis();
            long lastSize = start;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
                byte[] buffer = new byte[16 * 1024];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    info.downloadedSize += n;
                    long now = System.currentTimeMillis();
                    if (now - lastTime >= PROGRESS_INTERVAL_MS) {
                        float bytesPerSec = (info.downloadedSize - lastSize) * 1000f / (now - lastTime);
                        progress(info, bytesPerSec);
                        lastTime = now;
                        lastSize = info.downloadedSize;
                    }
                    if (info.paused) {
                        return false;
                    }
                }
            }
            if (total >= 0 && info.downloadedSize < total) {
                throw new IOException("connection closed at " + info.downloadedSize + " of " + total + " bytes");
            }
            info.fileSize = info.downloadedSize;
            progress(info, 0);
            return true;
        } finally {
            conn.disconnect();
        }
    }

    private static void progress(DownloadFileInfo info, float bytesPerSec) {
        long left = info.fileSize - info.downloadedSize;
        long remaining = info.fileSize < 0 ? -1 : bytesPerSec > 0 ? (long) (left / bytesPerSec) : left == 0 ? 0 : -1;
        float speed = bytesPerSec / 1024f;
        MAIN.post(() -> {
            for (OnFileDownloadStatusListener l : STATUS_LISTENERS) {
                l.onFileDownloadStatusDownloading(info, speed, remaining);
            }
            for (OnDownloadFileChangeListener l : CHANGE_LISTENERS) {
                l.onDownloadFileUpdated(info, OnDownloadFileChangeListener.Type.DOWNLOADED_SIZE);
            }
        });
    }

    private interface StatusCall {
        void call(OnFileDownloadStatusListener listener);
    }

    private static void status(DownloadFileInfo info, StatusCall call) {
        MAIN.post(() -> {
            for (OnFileDownloadStatusListener l : STATUS_LISTENERS) {
                call.call(l);
            }
            for (OnDownloadFileChangeListener l : CHANGE_LISTENERS) {
                l.onDownloadFileUpdated(info, OnDownloadFileChangeListener.Type.DOWNLOAD_STATUS);
            }
        });
    }

    /** Marks the download idle before its last status is posted, so a listener may start it again. */
    private static synchronized void finish(DownloadFileInfo info) {
        ACTIVE.remove(info.url);
        FileDownloader.class.notifyAll();
    }

    private static HttpURLConnection open(String url) throws IOException {
        URL u = new URL(url);
        if (!"http".equalsIgnoreCase(u.getProtocol()) && !"https".equalsIgnoreCase(u.getProtocol())) {
            throw new MalformedURLException("not an http(s) url: " + url);
        }
        HttpURLConnection conn = (HttpURLConnection) u.openConnection();
        conn.setConnectTimeout(sConfig.connectTimeout);
        conn.setReadTimeout(sConfig.connectTimeout);
        return conn;
    }

    private static void checkResponse(String url, int code) throws FileDownloadStatusFailReason {
        if (code == HttpURLConnection.HTTP_NOT_FOUND || code == HttpURLConnection.HTTP_GONE) {
            throw new FileDownloadStatusFailReason(url, "HTTP " + code, FailReason.TYPE_HTTP_FILE_NOT_EXIST, null);
        }
        if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
            throw new FileDownloadStatusFailReason(url, "HTTP " + code, FailReason.TYPE_BAD_HTTP_RESPONSE_CODE, null);
        }
    }

    private static String nameOf(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        return TextUtils.isEmpty(name) ? "download_" + Integer.toHexString(url.hashCode()) : name;
    }

    private static void checkInit() {
        if (!isInit()) {
            throw new IllegalStateException("FileDownloader.init has not been called");
        }
    }

    private static void debug(String message) {
        if (sConfig.debugMode) {
            Log.d(TAG, message);
        }
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }
}

// Stand-in for the FileDownloader library's url detect listener (called on the main thread).
package org.wlf.filedownloader.listener;

import org.wlf.filedownloader.base.FailReason;

public interface OnDetectBigUrlFileListener {
    void onDetectNewDownloadFile(String url, String fileName, String saveDir, long fileSize);

    void onDetectUrlFileExist(String url);

    void onDetectUrlFileFailed(String url, DetectBigUrlFileFailReason failReason);

    class DetectBigUrlFileFailReason extends FailReason {
        public DetectBigUrlFileFailReason(String message, String type, Throwable cause) {
            super(message, type, cause);
        }
    }
}

// Stand-in for the FileDownloader library's DownloadFileInfo: one download record (kept in memory).
package org.wlf.filedownloader;

import java.io.File;

public class DownloadFileInfo {
    final String url;
    final String fileDir;
    final String fileName;
    volatile long fileSize = -1;
    volatile long downloadedSize;
    volatile boolean completed;
    volatile boolean paused;

    DownloadFileInfo(String url, String fileDir, String fileName) {
        this.url = url;
        this.fileDir = fileDir;
        this.fileName = fileName;
    }

    File file() {
        return new File(fileDir, fileName);
    }

    public long getFileSizeLong() {
        return fileSize;
    }

    public long getDownloadedSizeLong() {
        return downloadedSize;
    }

    public String getFilePath() {
        return file().getAbsolutePath();
    }
}

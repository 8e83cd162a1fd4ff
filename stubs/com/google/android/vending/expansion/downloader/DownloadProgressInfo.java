// Stand-in for the APK expansion downloader's DownloadProgressInfo (bytes of all expansion files).
package com.google.android.vending.expansion.downloader;

public class DownloadProgressInfo {
    public long mOverallTotal;
    public long mOverallProgress;
}

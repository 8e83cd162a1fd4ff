package com.ck.sdk.utils.obbtool;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * The service that downloads the game's expansion file (started by ObbDownLoad).
 */
public class SampleDownloaderService extends DownloaderService {
}

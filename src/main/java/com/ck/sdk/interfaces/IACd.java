/*
 * Declares what a video-ad platform driver must provide: loading by type, status and id, showing a
 * video by id, a direct load, and a banner placed into a given ViewGroup.
 */
package com.ck.sdk.interfaces;

import android.view.ViewGroup;

/**
 * One video-ad platform (see adapter.CKACdAdapter).
 */
public interface IACd {

    void loadAd(int adType, int status, String adId);

    void showVideo(String adId);

    void loadAcdDirectly();

    void loadAdBanner(ViewGroup viewGroup);
}

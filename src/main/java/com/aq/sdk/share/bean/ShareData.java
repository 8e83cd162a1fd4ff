/*
 * AppShareAll builds this with shareType left null. setShareType fills it in once a target is
 * chosen, and imagePath can be replaced, while title, link and bytes stay as constructed.
 */
package com.aq.sdk.share.bean;

import com.aq.sdk.share.constants.ShareType;

/**
 * One share: the image (bytes, or a file path), the link and title, and the target once chosen.
 */
public class ShareData {
    private String title;
    private String shareUrl;
    /**
     * Holds the caller's array itself, so later changes to that array show here.
     */
    private byte[] imageData;
    private String imagePath;
    private ShareType shareType;

    public ShareData(String title, String shareUrl, byte[] imageData, String imagePath) {
        this.title = title;
        this.shareUrl = shareUrl;
        this.imageData = imageData;
        this.imagePath = imagePath;
    }

    public String getTitle() {
        return title;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public byte[] getImageData() {
        return imageData;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public ShareType getShareType() {
        return shareType;
    }

    public void setShareType(ShareType shareType) {
        this.shareType = shareType;
    }
}

package com.ck.sdk.bean;

/**
 * What to share: an image (bytes, or a local file) and a title. shareType SHARE_FB, TYPE_LINE, TYPE_INS or
 * TYPE_TWITTER shares there at once; null shows the panel.
 */
public class ShareParams {

    private String shareType;
    private String title;
    private String imgLocalFullPath;
    private byte[] imageByte;

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgLocalFullPath() {
        return imgLocalFullPath;
    }

    public void setImgLocalFullPath(String imgLocalFullPath) {
        this.imgLocalFullPath = imgLocalFullPath;
    }

    public byte[] getImageByte() {
        return imageByte;
    }

    public void setImageByte(byte[] imageByte) {
        this.imageByte = imageByte;
    }
}

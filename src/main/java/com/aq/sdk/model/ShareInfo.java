/*
 * Share content as the game hands it over. AppShareAll copies title, contentUrl, imageByte and
 * imgLocalFullPath into a ShareData, in that order, for ShareManager.
 */
package com.aq.sdk.model;

/**
 * Share content: an image by local path or by bytes (one of them is needed), and a link.
 */
public class ShareInfo {
    private String imgLocalFullPath;
    private byte[] imageByte;
    private String title;
    private String content;
    /**
     * Passed on as ShareData's shareUrl.
     */
    private String contentUrl;

    public String getImgLocalFullPath() {
        return imgLocalFullPath;
    }

    public void setImgLocalFullPath(String imgLocalFullPath) {
        this.imgLocalFullPath = imgLocalFullPath;
    }

    /**
     * Returns the stored array itself, not a copy. Changes the caller makes to it show through to
     * the ShareData built from it.
     */
    public byte[] getImageByte() {
        return imageByte;
    }

    public void setImageByte(byte[] imageByte) {
        this.imageByte = imageByte;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }
}

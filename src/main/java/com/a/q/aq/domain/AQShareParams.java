/*
 * Plain mutable holder with no checks; share copies each of the four fields unchanged into
 * ShareInfo, so any field the game leaves unset arrives there as null, and nothing here checks
 * that the image path or content URL is valid.
 */
package com.a.q.aq.domain;

/**
 * What the game shares; GameClientApi turns it into the SDK's ShareInfo.
 */
public class AQShareParams {
    private String title;
    private String content;
    private String imgLocalFullPath;
    private String contentUrl;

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

    public String getImgLocalFullPath() {
        return imgLocalFullPath;
    }

    public void setImgLocalFullPath(String imgLocalFullPath) {
        this.imgLocalFullPath = imgLocalFullPath;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }
}

/*
 * Stand-in for the Facebook SDK's com.facebook.share.model.SharePhoto.
 */
package com.facebook.share.model;

import android.graphics.Bitmap;

public class SharePhoto {
    private final Bitmap bitmap;
    private final boolean userGenerated;

    private SharePhoto(Bitmap bitmap, boolean userGenerated) {
        this.bitmap = bitmap;
        this.userGenerated = userGenerated;
    }

    @Override
    public String toString() {
        String size = bitmap == null ? "none" : bitmap.getWidth() + "x" + bitmap.getHeight();
        return "SharePhoto{bitmap=" + size + ", userGenerated=" + userGenerated + "}";
    }

    /**
     * Only bitmap and user-generated flag here; the SDK's builder also takes an image URL and
     * caption.
     */
    public static class Builder {
        private Bitmap bitmap;
        private boolean userGenerated;

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public Builder setUserGenerated(boolean userGenerated) {
            this.userGenerated = userGenerated;
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto(bitmap, userGenerated);
        }
    }
}

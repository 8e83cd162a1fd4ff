/*
 * Static helpers for the share module. They send an image file to one chosen app through
 * ACTION_SEND, write image bytes to a fixed file in the external cache directory, shrink
 * PNG-encoded bitmaps toward a kilobyte budget, and read a file into a byte array. They also read
 * per-platform share switches from ShareSwitchConfig, returning false for a null config. The
 * Facebook check additionally needs ShareManager's init parameters with a non-empty app id.
 */
package com.aq.sdk.share.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.aq.sdk.base.utils.LogUtil;
import com.aq.sdk.base.utils.file.CloseUtils;
import com.aq.sdk.share.bean.InitShareParam;
import com.aq.sdk.share.bean.ShareData;
import com.aq.sdk.share.bean.ShareSwitchConfig;
import com.aq.sdk.share.internal.ShareManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 分享工具类
 */
public class ShareUtils {
    private static final String TAG = "ShareUtils";

    /**
     * 其他渠道分享
     */

    public static void shareImage(Activity activity, ShareData shareData, String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // A null image path makes the File constructor throw NullPointerException; a missing file
        // is only logged and the intent is still sent.
        File mediaFile = new File(shareData.getImagePath());
        LogUtil.iT(TAG, "media是否存在 :" + mediaFile.exists());
        // FileProvider.getUriForFile throws IllegalArgumentException unless a provider with this
        // exact authority is declared in the app manifest.
        String authority = activity.getPackageName() + ".shareFileProvider";
        LogUtil.iT(TAG, "authority :" + authority);
        Uri uri = null;
        // From API 24 a content URI through FileProvider is used, and below that a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity.getApplicationContext(), authority, mediaFile);
        } else {
            uri = Uri.fromFile(mediaFile);
        }
        LogUtil.iT(TAG, "uri:" + uri);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Restricting the intent to packageName means the chooser can only offer that one app.
        intent.setPackage(packageName);

        activity.startActivity(Intent.createChooser(intent, shareData.getTitle()));

    }

    /**
     * 将byte数组保存成文件，并返回文件的路径
     *
     * @return
     */
    public static String saveToExternalCacheDirPath(Context context, byte[] imageByte) {
        // Always writes the same file name, so each call overwrites the previous image. Returns
        // null when storage is not mounted, imageByte is null, or the write throws.
        String fileCacheFullPath = null;
        FileOutputStream fileOutputStream = null;
        // Without mounted external storage or with null bytes, nothing is written and null is
        // returned.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && imageByte != null) {
            try {
                File privateRootDir = context.getExternalCacheDir();
                fileCacheFullPath = privateRootDir.getAbsolutePath() + File.separator + "c_qq_share.png";
                File imageFile = new File(fileCacheFullPath);
                if (!imageFile.exists()) {
                    imageFile.createNewFile();
                }
                LogUtil.iT(TAG, "fileCacheFullPath = " + fileCacheFullPath);
                // Passing false truncates any earlier file, so old bytes never trail the new
                // image.
                fileOutputStream = new FileOutputStream(imageFile, false);
                fileOutputStream.write(imageByte);
                fileOutputStream.flush();
                fileOutputStream.close();
                LogUtil.iT(TAG, "创建结果 = " + imageFile.exists());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                fileCacheFullPath = null;
            } catch (IOException e) {
                e.printStackTrace();
                fileCacheFullPath = null;
            } finally {
                // Also closes the stream when write or flush throws before the explicit close.
                CloseUtils.close(fileOutputStream);
            }
        }
        return fileCacheFullPath;
    }

    /**
     * 将bitmap转为byte数组
     *
     * @param bitmap
     * @return
     */
    public static byte[] compressBitmap(Bitmap bitmap, double maxSize) {
        // maxSize is in kilobytes. Example: a 1000x800 bitmap encoding to 409600 bytes (400 KB)
        // with maxSize 100 gives i = 4.0, and sqrt(4) = 2, so it is re-encoded at 500x400, a
        // quarter of the pixel area. The byte count is cut to whole kilobytes by integer division
        // before the comparison, so a result is not checked again after scaling.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on size.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        byte[] bitmapByte = bos.toByteArray();
        if (bitmapByte.length / 1024 > maxSize) {//判断如果图片大于maxSize,进行压缩避免在生成图片过程中溢出
            double i = bitmapByte.length / 1024 / maxSize; //计算压缩比例
            double w = bitmap.getWidth() / Math.sqrt(i);
            double h = bitmap.getHeight() / Math.sqrt(i);
            bitmapByte = compressBitmap(bitmap, w, h);
        }
        try {
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseUtils.close(bos);
        }
        LogUtil.iT(TAG, "bitmapToBiteArray.length=" + bitmapByte.length);
        return bitmapByte;
    }

    /**
     * 根据宽、高对图片进行压缩
     */
    public static byte[] compressBitmap(Bitmap bitmap, double w, double h) {
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // Scale factors are the target size over the current size, so values below 1 shrink the
        // image.
        float scaleWidht = ((float) w / width);
        float scaleHeight = ((float) h / height);
        matrix.postScale(scaleWidht, scaleHeight);// 利用矩阵进行缩放不会造成内存溢出
        // createBitmap applies the matrix to the full source rectangle, with filtering on; the
        // source bitmap is left untouched, and only the scaled copy is recycled once it has been
        // encoded.
        Bitmap newBm = Bitmap.createBitmap(bitmap, 0, 0, (int) width, (int) height, matrix, true);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        newBm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        newBm.recycle();
        byte[] compressBitmapByte = baos.toByteArray();
        try {
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            CloseUtils.close(baos);
        }
        return compressBitmapByte;
    }

    /**
     * This and the three checks below each return the matching switch, or false when the config is
     * null.
     */
    public static boolean supportLineShare(ShareSwitchConfig data) {
        return data != null && data.shareLine;
    }

    public static boolean supportInsShare(ShareSwitchConfig data) {
        return data != null && data.shareInstagram;
    }

    public static boolean supportTalkShare(ShareSwitchConfig data) {
        return data != null && data.shareKakaoTalk;
    }

    public static boolean supportTwitter(ShareSwitchConfig data) {
        return data != null && data.shareTwitter;
    }

    /**
     * 判断是否支持facebook分享
     * @param data
     * @return
     */
    public static boolean supportFbShare(ShareSwitchConfig data) {
        //判断初始化facebook appId 是否为空
        InitShareParam initShareParam = ShareManager.getInstance().getShareData();
        // Returns shareFacebook only when init parameters exist, fbAppId is non-empty and the
        // config is non-null; every other case is false.
        if (initShareParam != null) {
            if (!TextUtils.isEmpty(initShareParam.fbAppId) && data != null) {
                return data.shareFacebook;
            }
        } else {
            LogUtil.iT(TAG, "Fb 分享参数为空");
        }
        return false;
    }

    /**
     * Copies the file in 4 KB chunks. Any IOException, including a missing file, returns null
     * after both streams are closed.
     */
    public static byte[] toByteArrayFromFilePath(String path) {
        InputStream is = null;
        ByteArrayOutputStream bos = null;
        try {
            is = new FileInputStream(path);
            bos = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = is.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            return bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            CloseUtils.close(bos);
            CloseUtils.close(is);
        }
        return null;
    }
}

/*
 * Exercises CKShare on the SDK from CkTestBase. A share with no type opens a popup panel of
 * targets, while a share type sends it straight to one target. Every outcome reaches got through
 * callback, so the asserts compare the whole ordered run of success and fail entries. The helpers
 * prime Robolectric's package manager and media store so that apps count as installed and a
 * screenshot path resolves, and grantStorage answers both the PermissionDialog and the runtime
 * storage request that a Twitter share needs before its intent starts.
 */
package com.ck.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ck.sdk.bean.ShareParams;
import com.ck.sdk.plugin.CKShare;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.widget.PermissionDialog;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class CkShareTest extends CkTestBase {

    /**
     * Holds callback outcomes in call order; its toString gives the "[a, b]" form that the asserts
     * compare.
     */
    private final List<String> got = new CopyOnWriteArrayList<>();
    /**
     * One callback is shared by every share in a test, so got builds up across several share
     * calls.
     */
    private final CKShare.ShareCallback callback = new CKShare.ShareCallback() {
        public void onSuccess() {
            got.add("success");
        }

        public void onFail() {
            got.add("fail");
        }
    };

    @Test
    public void panelSharesToAnInstalledAppAndFailsForOthers() {
        // The panel tests mark external storage mounted; the stream they share is a file named
        // aa_share.png, written from the image bytes.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Only LINE is installed, so the Facebook row has to fail while the LINE row can start a
        // send.
        install("jp.naver.line.android");
        ShareParams params = new ShareParams();
        params.setImageByte(png());
        CKShare.getInstance().share(params, callback);
        PopupWindow panel = shadowOf(activity.getApplication()).getLatestPopupWindow();
        // The Twitter row is visible even though Twitter is not installed in this test.
        assertEquals(View.VISIBLE, panel.getContentView().findViewById(UniR.getViewID("ll_share_twitter")).getVisibility());
        panel.getContentView().findViewById(UniR.getViewID("iv_share_fb")).performClick();
        // A target that is not installed gives a toast and one fail callback, and the panel stays
        // open for another choice.
        assertTrue(ShadowToast.showedToast("Facebook is not installed"));
        assertTrue(panel.isShowing());
        panel.getContentView().findViewById(UniR.getViewID("iv_share_line")).performClick();
        // The started intent is a chooser; the real ACTION_SEND is wrapped in its EXTRA_INTENT,
        // aimed at the LINE package.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("jp.naver.line.android", send.getPackage());
        // Starting the LINE send counts as the success that follows the first fail.
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("aa_share.png"));

        // an app that is missing, then closing the panel: one failure for the one share
        CKShare.getInstance().share(params, callback);
        // Each share opens a new popup, so the latest one is read again instead of reusing panel.
        View again = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        again.findViewById(UniR.getViewID("iv_share_fb")).performClick();
        again.findViewById(UniR.getViewID("tv_share_cancel")).performClick();
        // The order is fail from the first Facebook click, success from LINE, then a single fail
        // for the second share even though both the missing app and cancel were clicked.
        assertEquals("[fail, success, fail]", got.toString());
    }

    @Test
    public void directSharesGoToFacebookAndToTwitterAfterThePermission() {
        ShareParams fb = new ShareParams();
        fb.setShareType("SHARE_FB");
        fb.setImageByte(png());
        // With share type SHARE_FB, no panel opens; the test only sees the share through the log
        // tag StubFacebook.
        CKShare.getInstance().share(fb, callback);
        assertTrue(logged("StubFacebook", "share"));

        installTwitter();
        ShareParams tw = new ShareParams();
        tw.setShareType("TYPE_TWITTER");
        // The Twitter share takes a local file path instead of image bytes, so the path must point
        // at a real media-store row.
        tw.setImgLocalFullPath(screenshotInMediaStore());
        CKShare.getInstance().share(tw, callback);
        // A Twitter share stops at the permission dialog first; nothing is started until storage
        // is granted.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof PermissionDialog);
        assertEquals("azyw needs the storage permission to share the picture.",
                ((TextView) ask.findViewById(UniR.getViewID("tv_permission_content"))).getText().toString());
        // The granted request starts an intent whose component belongs to the Twitter package, and
        // that gives the second success.
        assertEquals("com.twitter.android", grantStorage(ask).getComponent().getPackageName());
        assertEquals("[success, success]", got.toString());
    }

    @Test
    public void panelSharesItsImageToTwitterAfterThePermission() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        installTwitter();
        ShareParams params = new ShareParams();
        params.setImageByte(png());
        CKShare.getInstance().share(params, callback);
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(UniR.getViewID("iv_share_twitter")).performClick();
        Intent send = grantStorage(ShadowDialog.getLatestDialog());
        assertEquals("com.twitter.android", send.getComponent().getPackageName());
        // The shared stream is a content URI ending in aa_share.png, not a file path.
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().matches("content://.*/aa_share.png"));
        assertEquals("[success]", got.toString());
    }

    /** The player agrees in the permission dialog and grants the storage permission; returns what was started. */
    private Intent grantStorage(Dialog ask) {
        // Agreeing in the dialog makes the SDK request the permission with request code 178, and
        // the result is passed back through CKSDK the way an Activity would forward it.
        ask.findViewById(UniR.getViewID("btnCkOk")).performClick();
        assertEquals(178, shadowOf(activity).getLastRequestedPermission().requestCode);
        CKSDK.getInstance().onRequestPermissionsResult(178, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // getNextStartedActivity removes the intent it returns, so each grant yields the one
        // intent the share started.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Twitter, installed and taking ACTION_SEND images. */
    private void installTwitter() {
        install("com.twitter.android");
        ResolveInfo twitter = new ResolveInfo();
        twitter.activityInfo = new ActivityInfo();
        twitter.activityInfo.packageName = "com.twitter.android";
        twitter.activityInfo.name = "com.twitter.composer.ComposerActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), twitter);
    }

    /** The game's screenshot, already in the media store: getImageContentUri finds its row. */
    private String screenshotInMediaStore() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "shot.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/");
        // The row goes in under Pictures/ with a PNG display name; the path comes back from its
        // DATA column.
        Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            // The insert made exactly one row, so the first row of the query is that screenshot.
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /**
     * A 4 by 4 ARGB bitmap compressed to PNG gives small but valid image bytes; for PNG the
     * quality value 100 is ignored.
     */
    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}

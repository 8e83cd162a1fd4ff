/*
 * Drives sharing from Lua (liblua.shareImage, jumpFacebook) and from AbMixSdk (shareNative, the
 * player finder, the Facebook picture), then inspects what the app did: dialog rows, started
 * intents, toasts, log text under stub tags, and answers the Lua callback stored in the global
 * table got. shareImage is the shared step: it clears the call pause, starts a share, settles the
 * looper and returns the ShareDialog then showing. Which apps appear installed comes from install,
 * on the game GameTestBase started.
 */
package com.aq.sdk.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.aq.sdk.AbMixSdk;
import com.aq.sdk.callback.IFbPictureCallBack;
import com.aq.sdk.callback.IPlayerFinderCallBack;
import com.aq.sdk.model.NativeShareInfo;
import com.aq.sdk.share.dialog.ShareDialog;
import com.aq.sdk.share.util.ShareUtils;
import com.facebook.login.LoginManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

/**
 * Sharing from Lua and from the SDK, and the Facebook pieces: page, player finder, picture.
 */
public class ShareJobsTest extends GameTestBase {

    /**
     * path is inserted as Lua source, so callers pass a quoted path or nil. The Lua callback
     * appends to got, which the test must first create with got = {}. The result is null when no
     * ShareDialog shows.
     */
    private ShareDialog shareImage(String path) throws Exception {
        allowNextCall();
        lua("liblua.shareImage(" + path + ", 'http://127.0.0.1:18765/web/share', function(r) got[#got + 1] = r end)");
        settle();
        return (ShareDialog) showing(ShareDialog.class);
    }

    @Test
    public void shareImageFromLuaGoesToFacebookOrAnAppAndTellsLuaOneOrZero() throws Exception {
        // The image copy is later read back from the external cache directory, which needs mounted
        // external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Only these two packages are installed; Instagram is not, and the toast check below
        // relies on that.
        install("com.facebook.katana", 3002850);
        install("jp.naver.line.android", 1);
        String png = "'" + pngFile() + "'";
        lua("got = {}");

        // a row per switched-on target; Facebook shares the link, and the game hears 1
        ShareDialog dialog = shareImage(png);
        // Every target row is visible even though only two apps are installed, so rows follow the
        // switched-on targets and not the installed ones.
        for (String row : new String[]{"ll_share_fb", "ll_share_line", "ll_share_ins", "ll_share_kakaotalk", "ll_share_twitter"}) {
            assertEquals(row, View.VISIBLE, view(dialog, row).getVisibility());
        }
        // The Facebook path shares the page URL, not the file; the StubFacebook log text shows it.
        view(dialog, "ll_share_fb").performClick();
        settle();
        assertTrue(logText("StubFacebook").contains("web/share"));

        // LINE gets the image through the share FileProvider
        view(shareImage(png), "ll_share_line").performClick();
        // The started activity wraps the real send intent in EXTRA_INTENT, so the package and
        // stream are read from the inner intent.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("jp.naver.line.android", send.getPackage());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.melretia.jwgly.azyw.shareFileProvider/share/c_qq_share.png", uri.toString());
        // LINE reads the image through it (the stream stays open: Robolectric can't close a descriptor on JDK 17)
        byte[] image = ShareUtils.toByteArrayFromFilePath(new File(activity.getExternalCacheDir(), "c_qq_share.png").getPath());
        // ISO-8859-1 maps each byte to exactly one char, so equal strings mean equal bytes. The \A
        // delimiter makes Scanner return the whole stream as one token.
        assertEquals(new String(image, "ISO-8859-1"),
                new Scanner(activity.getContentResolver().openInputStream(uri), "ISO-8859-1").useDelimiter("\\A").next());

        // Instagram is not installed: a toast and no answer; the blank area cancels: 0
        view(shareImage(png), "ll_share_ins").performClick();
        // The missing app gives only a toast. The dialog that follows is a new one from
        // shareImage.
        settle();
        assertTrue(ShadowToast.showedToast("Instagram is not installed"));
        // Tapping the blank area around the rows dismisses the dialog and answers 0.
        view(shareImage(png), "share_view_blank_content").performClick();
        settle();
        // Trace of got: Facebook 1, the messaging app 1, the blank-area cancel 0; the Instagram
        // tap added nothing.
        assertEquals("1,1,0", lua("return table.concat(got, ',')"));

        // no image: the SDK refuses, no dialog, no answer
        assertNull(shareImage("nil"));
        // Still three entries, so the refusal for a nil image sends nothing to the Lua callback.
        assertEquals("1,1,0", lua("return table.concat(got, ',')"));
    }

    @Test
    public void shareNativeOpensTheTextChooserAndReportsItsResult() {
        // Collects every code passed to the share callback, to show how many of the activity
        // results below reach it.
        List<Integer> codes = new ArrayList<>();
        NativeShareInfo info = new NativeShareInfo();
        info.setText("join me");
        AbMixSdk.getInstance().shareNative(activity, info, codes::add);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("join me", send.getStringExtra(Intent.EXTRA_TEXT));

        // Two results with different request codes and outcomes are delivered, yet the list ends
        // with exactly one entry, 0, so only one of them is taken as the share's answer.
        AbMixSdk.getInstance().onActivityResult(12345, Activity.RESULT_OK, null);
        AbMixSdk.getInstance().onActivityResult(500001, Activity.RESULT_CANCELED, null);
        assertEquals(Collections.singletonList(0), codes);
    }

    @Test
    public void jumpFacebookUsesTheAppWhenInstalledElseTheBrowser() throws Exception {
        // Nothing is installed yet, so the page opens as a plain VIEW intent with no package, left
        // for the browser.
        lua("liblua.jumpFacebook('gamepage')");
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://www.facebook.com/gamepage", web.getDataString());
        assertNull(web.getPackage());

        // Installing the package is not enough: an activity with a VIEW filter for the fb scheme
        // must also be registered so the package manager can resolve the app link.
        install("com.facebook.katana", 3002850);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.facebook.katana", "Main"));
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("fb");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(new ComponentName("com.facebook.katana", "Main"), filter);
        lua("liblua.jumpFacebook('gamepage')");
        Intent app = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.facebook.katana", app.getPackage());
        // The app link carries the page's web address as its href parameter.
        assertEquals("fb://facewebmodal/f?href=https://www.facebook.com/gamepage", app.getDataString());
    }

    @Test
    public void playerFinderAndPictureNeedTheFacebookToken() throws Exception {
        // heard keeps the finder and picture answers in one list, in arrival order, so the final
        // comparison also checks their order.
        List<String> heard = new ArrayList<>();
        AbMixSdk.getInstance().setPlayerFinderCallback(new IPlayerFinderCallBack() {
            public void notFbUser() {
                heard.add("notFbUser");
            }

            public void dialogClose() {
                heard.add("close");
            }

            public void dialogOpenFailed() {
                heard.add("failed");
            }
        });
        IFbPictureCallBack picture = new IFbPictureCallBack() {
            public void fbPictureSuccess(JSONObject json) {
                heard.add("picture:" + json.optJSONObject("data").optInt("width"));
            }

            public void fbPictureFail(String msg) {
                heard.add("no picture");
            }
        };
        // Logging out first leaves both calls without a Facebook token.
        LoginManager.getInstance().logOut();
        AbMixSdk.getInstance().showPlayerFinder(activity);
        AbMixSdk.getInstance().getFbPicture(picture);

        // the stand-in's sign-in gives a token: the large picture comes; the finder still needs a bound account
        LoginManager.getInstance().logInWithReadPermissions(activity, Collections.singletonList("public_profile"));
        // Lets the sign-in finish so the next calls see its token.
        settle();
        AbMixSdk.getInstance().getFbPicture(picture);
        AbMixSdk.getInstance().showPlayerFinder(activity);
        settle();
        // Trace: without a token the finder gives notFbUser and the picture fails. With the token
        // the finder still gives notFbUser, and the picture answer, asked first, arrives last with
        // width 200.
        assertEquals("[notFbUser, no picture, notFbUser, picture:200]", heard.toString());
        // Logging out again keeps the token out of later tests in the same JVM.
        LoginManager.getInstance().logOut();
    }
}

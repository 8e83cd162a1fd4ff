/*
 * Covers CKUser with the SDK from CkTestBase: local init, login, logout, exit, obb and deep links
 * when no user plugin is set; setEvent mapping event types to plugin call types and a scoped last
 * action; forum, activity, store and web-page screens with the URLs they load; and the obb
 * download flow through ObbDownLoad. The tests that need a plugin install a CKUserAdapter subclass
 * with setUserPlugin and record what it receives. loadedUrl reads the last URL from a dialog's
 * web_operation WebView, and role builds one fixed UserExtraData.
 */
package com.ck.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.Button;

import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.interfaces.ObbResultListener;
import com.ck.sdk.plugin.CKUser;
import com.ck.sdk.utils.CommonUtil;
import com.ck.sdk.utils.DeviceUtil;
import com.ck.sdk.utils.GameState;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.utils.obbtool.ObbDownLoad;
import com.ck.sdk.utils.obbtool.SampleDownloaderService;
import com.ck.sdk.widget.OperatingDialog;
import com.google.android.vending.expansion.downloader.Helpers;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CkUserTest extends CkTestBase {

    @Test
    public void withoutUserPluginInitLoginLogoutAndExitAreLocal() {
        // startSdk has already run init, so the init entry and the init toast are there before
        // this test does anything.
        assertTrue(heard.contains("init"));
        assertTrue(ShadowToast.showedToast(activity.getString(UniR.getStringId("ck_init_tips"))));
        String aid = CKSDK.getInstance().getAID();
        // Without a user plugin, login reports the device AID as the uid, and getUserId returns
        // the same value.
        CKUser.getInstance().login();
        assertTrue(heard.contains("login:" + aid));
        assertEquals(aid, CKUser.getUserId());
        CKUser.getInstance().logout();
        assertTrue(heard.contains("logout"));
        List<String> exits = new ArrayList<>();
        // The exit and obb callbacks run at once here; getting both before the link entry proves
        // their order.
        CKUser.getInstance().exit(() -> exits.add("exit"));
        CKUser.getInstance().checkObb(() -> exits.add("obb"));
        CKUser.getInstance().setDeeplinkListener(message -> exits.add("link:" + message));
        CommonUtil.initIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("ckgame://open/promo/abc")));
        assertEquals("[exit, obb, link:abc]", exits.toString());
    }

    @Test
    public void setEventSendsRoleToServerPluginAndAppEvents() throws Exception {
        List<Integer> toPlugin = new ArrayList<>();
        // The adapter overrides only submitExtraData, recording each call type the SDK passes to
        // the plugin.
        setUserPlugin(new CKUserAdapter() {
            @Override
            public void submitExtraData(UserExtraData data) {
                toPlugin.add(data.getCallType());
            }
        });
        // Event 315 named ck_enter with a role gives call type 0, makes 315 the last action and
        // tracks the named event.
        CKUser.getInstance().setEvent(315, "ck_enter", role());
        assertEquals("[0]", toPlugin.toString());
        assertEquals(315, GameState.gameLastAction);
        assertTrue(logged("AppsFlyerStub", "trackEvent ck_enter"));
        // The role reply is logged only after the server answers, so it has to be awaited.
        waitFor("role reply", () -> logged("SubmitExtraDataUtil", "业务数据提交返回：{\"resultCode\":0}"));
    }

    @Test
    public void setEventTypesMapToCallTypesAndScopedEventIds() throws Exception {
        List<Integer> toPlugin = new ArrayList<>();
        setUserPlugin(new CKUserAdapter() {
            @Override
            public void submitExtraData(UserExtraData data) {
                toPlugin.add(data.getCallType());
            }
        });
        CKUser.getInstance().setEvent(101, null, role());
        CKUser.getInstance().setEvent(1001, null, role());
        CKUser.getInstance().setEvent(1101, null, role());
        // The three event types map to call types: 101 gives 3, 1001 gives 2 and 1101 gives 1.
        assertEquals("[3, 2, 1]", toPlugin.toString());
        CKUser.getInstance().setEvent(25, null, null);
        // Type 25 after 1001 is scoped under it: 1001 times 100 plus 25 gives 100125, and a null
        // role is accepted.
        assertEquals(1001 * 100 + 25, GameState.gameLastAction);
        CKUser.getInstance().setEvent(-1, "named_only", null);
        // Type -1 with a name only tracks the named event and leaves the last action at 100125.
        assertEquals(1001 * 100 + 25, GameState.gameLastAction);
        assertTrue(logged("AppsFlyerStub", "trackEvent named_only"));
    }

    @Test
    public void forumActivitiesStoreAndWebPagesOpenTheirScreens() throws Exception {
        // An empty adapter is enough: these screens only need some user plugin to be present.
        setUserPlugin(new CKUserAdapter() {
        });
        CKUser.getInstance().showForum();
        waitFor("forum popup", () -> ShadowDialog.getLatestDialog() != null);
        // Only the prefix is compared, because the URL ends with the device language after langu=.
        assertTrue(loadedUrl(ShadowDialog.getLatestDialog()).startsWith(
                "http://127.0.0.1:18765/ckol/web/popup?AppId=1001&AppChildId=100101&channelId=1&langu="));

        // The activity list is fetched asynchronously and stored under the key 1001, and
        // operatingActivitiesByCallback reads it from there.
        waitFor("activity list", () -> !SPUtil.getString(activity, "1001", "").isEmpty());
        List<String> acts = new ArrayList<>();
        CKUser.getInstance().operatingActivitiesByCallback(new OperatingDialog.OpenActListener() {
            public void onOpenAct() {
                acts.add("open");
            }

            public void onCloseAct() {
                acts.add("close");
            }
        }, "1001", "r1", "s1", "jp");
        Dialog act = ShadowDialog.getLatestDialog();
        assertTrue(act instanceof OperatingDialog);
        assertTrue(loadedUrl(act).contains("/web/activity/1001?appId=1001&subAppId=100101&channelId=1&userId=un&roleId=r1&serverId=s1&fromArea=jp"));
        act.findViewById(UniR.getViewID("iv_operation_close")).performClick();
        // Opening the dialog calls onOpenAct, and the close button calls onCloseAct.
        assertEquals("[open, close]", acts.toString());

        CKUser.getInstance().goToAppMarket();
        ShadowDialog.getLatestDialog().findViewById(UniR.getViewID("bt_gotoStore_ok")).performClick();
        // Confirming the store dialog starts a view intent for the Play Store details page of this
        // package.
        assertEquals("http://play.google.com/store/apps/details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());

        CKUser.getInstance().showWV(activity, "http://127.0.0.1:18765/ckol/web/news");
        // The condition skips the OperatingDialog left from earlier and waits for the news page's
        // own dialog to be showing.
        waitFor("web page", () -> ShadowDialog.getLatestDialog().isShowing() && !(ShadowDialog.getLatestDialog() instanceof OperatingDialog));
        assertEquals("http://127.0.0.1:18765/ckol/web/news", loadedUrl(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void obbMissingAsksPermissionThenShowsDownloadAndPresentGoesOn() throws Exception {
        // Binding to SampleDownloaderService then returns the binder of a real service, so the
        // download dialog can follow its state.
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(activity, SampleDownloaderService.class),
                Robolectric.setupService(SampleDownloaderService.class).onBind(null));
        List<String> obb = new ArrayList<>();
        ObbResultListener listener = () -> obb.add("exists");
        // ObbActivity supplies the obb directory that ObbDownLoad checks.
        Activity game = Robolectric.buildActivity(ObbActivity.class).setup().get();
        // With no expansion file yet, the first call asks for storage with
        // ObbDownLoad.WRITE_EXTERNAL_STORAGE as its request code.
        ObbDownLoad.getInstance().initDownObb(listener, game);
        assertEquals(ObbDownLoad.WRITE_EXTERNAL_STORAGE, shadowOf(game).getLastRequestedPermission().requestCode);
        CKSDK.getInstance().onRequestPermissionsResult(ObbDownLoad.WRITE_EXTERNAL_STORAGE,
                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Once the permission is granted, the downloader service is started and the download
        // dialog is shown.
        assertEquals(SampleDownloaderService.class.getName(), shadowOf(game).getNextStartedService().getComponent().getClassName());
        Button pause = ShadowDialog.getLatestDialog().findViewById(UniR.getViewID("download_pause_btn"));
        // The button reads Pause while downloading and Resume once paused, so each click is
        // checked by waiting for the text to change.
        waitFor("download state", () -> "Pause".contentEquals(pause.getText()));
        pause.performClick();
        waitFor("paused", () -> "Resume".contentEquals(pause.getText()));

        // The file name is built for the main expansion file at the app's version code, inside the
        // obb directory.
        File file = new File(game.getObbDir(), Helpers.getExpansionAPKFileName(game, true, DeviceUtil.getVersionCode(game)));
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            // At 196101467 bytes, the second initDownObb treats the file as present and calls the
            // listener straight away.
            raf.setLength(196101467L);
        }
        ObbDownLoad.getInstance().initDownObb(listener, game);
        // One entry in all: the first call, which had to download, never called the listener.
        assertEquals("[exists]", obb.toString());
    }

    /** The game's Activity with the obb directory a device has (Robolectric has none). */
    public static class ObbActivity extends Activity {
        @Override
        public File getObbDir() {
            File dir = new File(getCacheDir(), "obb");
            dir.mkdirs();
            return dir;
        }
    }

    private static String loadedUrl(Dialog dialog) {
        // Every screen here loads its page into the WebView with id web_operation.
        return shadowOf((WebView) dialog.findViewById(UniR.getViewID("web_operation"))).getLastLoadedUrl();
    }

    /**
     * Every field is fixed, so the ids r1 and s1 match what the activity URL expects.
     */
    static UserExtraData role() {
        UserExtraData data = new UserExtraData();
        data.setRoleID("r1");
        data.setRoleName("Hero");
        data.setRoleLevel("10");
        data.setServerID("s1");
        data.setServerName("Server 1");
        data.setZoneId("z1");
        return data;
    }
}

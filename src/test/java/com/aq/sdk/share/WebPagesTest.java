/*
 * Opens web pages from Lua and checks the URL the CommonWebDialog loaded: the page of the game's
 * activity built from the game's query, a page by URL, and the forum. shownUrl waits for the
 * dialog, reads the WebView's last loaded URL through Robolectric's shadow, and closes the dialog.
 */
package com.aq.sdk.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;

import com.aq.sdk.base.dialog.CommonWebDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Lua's web pages: the page of the game's activity with the game's query, a page by url, the forum.
 */
public class WebPagesTest extends GameTestBase {

    private String shownUrl() throws InterruptedException {
        waitUntil(() -> showing(CommonWebDialog.class) != null);
        Dialog dialog = showing(CommonWebDialog.class);
        String url = shadowOf((WebView) view(dialog, "wv_common")).getLastLoadedUrl();
        // Closing here means the next shownUrl waits for the next dialog instead of finding this
        // one still showing.
        view(dialog, "iv_common_close").performClick();
        return url;
    }

    @Test
    public void openWebActivityShowsThePageOfTheGamesActivity() throws Exception {
        // no role: the SDK asks the server nothing
        lua("liblua.openWebActivity('2024', '', 's9')");
        // settle rather than waitUntil, because no dialog is expected; none shows after half a
        // second.
        settle();
        assertNull(showing(CommonWebDialog.class));

        lua("liblua.openWebActivity('2024', 'r7', 's9')");
        String url = shownUrl();
        // The query is checked in fragments. userId, deviceid and language vary, so only their
        // keys are matched. fromArea is empty, and actId is act-2024 rather than the 2024 passed
        // from Lua.
        assertTrue(url, url.startsWith("http://127.0.0.1:18765/web/activity/2024?appId=10086&subAppId=1008601&channelId=1&userId="));
        assertTrue(url, url.contains("&roleId=r7&serverId=s9&fromArea=&language="));
        assertTrue(url, url.contains("&actId=act-2024&deviceid="));

        lua("liblua.openWebActivity('3000', 'r7', 's9')");
        assertTrue(shownUrl().contains("/web/activity/3000?"));

        // an activity the server doesn't run: its refusal as a toast, no page
        lua("liblua.openWebActivity('9999', 'r7', 's9')");
        // The refusal appears as the message with the code in parentheses, and no page is opened.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("no such activity(40401)", ShadowToast.getTextOfLatestToast());
        assertNull(showing(CommonWebDialog.class));
    }

    @Test
    public void showWebViewAndTheForumOpenTheirPages() throws Exception {
        lua("liblua.showWebView('http://127.0.0.1:18765/web/notice')");
        assertEquals("http://127.0.0.1:18765/web/notice", shownUrl());

        // isSupportForum returns the number 1 to Lua, so tostring gives "1".
        assertEquals("1", lua("return tostring(liblua.isSupportForum())"));
        lua("liblua.showForum()");
        assertEquals("http://127.0.0.1:18765/web/forum", shownUrl());
    }
}

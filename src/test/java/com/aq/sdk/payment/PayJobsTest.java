package com.aq.sdk.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aq.sdk.AbMixSdk;
import com.aq.sdk.base.factory.PluginFactory;
import com.aq.sdk.itfaces.IPluginPay;
import com.aq.sdk.model.PayInfo;
import com.aq.sdk.payment.activity.PaymentActivity;
import com.aq.sdk.payment.dialog.PaymentDialog;
import com.aq.sdk.testing.TePayDialog;
import com.example.android.trivialdrivesample.util.PaidStore;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import stubserver.AqPayRoutes;

/**
 * The pay jobs as the game uses them: from Lua (lordBox, a client order) and through AbMixSdk (orders the game's server made).
 */
public class PayJobsTest extends PayTestBase {
    /**
     * The stub server's address; the web pages and notify URLs that the tests expect are built on
     * it.
     */
    private static final String HOST = "http://127.0.0.1:18765";

    @Test
    public void luaLordBoxGoesToTheStoreAndEndsUnpaidUnlessATestPays() throws Exception {
        String lordBox = "liblua.lordBox('%s', 'gems', '', 100, 'ext-1', '" + HOST + "/game/notify', nil, nil, nil, nil,"
                + " function(r) paid = r.isSuccess .. ',' .. r.orderID end)";
        allowNextCall();
        lua("paid = nil " + String.format(lordBox, "gem_60"));
        waitUntil(() -> lua("return paid") != null);
        // "0," is isSuccess 0 joined with an empty orderID: the store ended without paying.
        assertEquals("0,", lua("return paid"));

        PaidStore.open();
        allowNextCall();
        // The count is taken before the paid run, so the assertion sees exactly one new order on
        // the stub.
        int orders = AqPayRoutes.orders.size();
        lua("paid = nil " + String.format(lordBox, "gem_300"));
        waitUntil(() -> lua("return paid") != null);
        assertEquals("1,fffff", lua("return paid"));
        assertEquals(orders + 1, AqPayRoutes.orders.size());
    }

    @Test
    public void wrongProductIsRefusedByTheServerAndEmptyProductStopsAtTheChecks() throws Exception {
        // The stub rejects the unknown product, and the message carries the server's code in
        // parentheses.
        pay(payInfo("gem_unknown"));
        waitUntil(() -> !results.isEmpty());
        assertEquals("fail:unknown product: gem_unknown(A0301)", results.get(0));

        int orders = AqPayRoutes.orders.size();
        // An empty product id is stopped before any request: no new order and no new result, so
        // the list still holds only the first failure.
        pay(payInfo(""));
        settle();
        assertEquals(1, results.size());
        assertEquals(orders, AqPayRoutes.orders.size());
    }

    @Test
    public void severalWaysShowTheChooserWhoseTthRowPaysOnTheWebAndChecksTheOrderOnClose() throws Exception {
        playOnServer(2);
        PayInfo p = payInfo("gem_60");
        pay(p);
        PaymentDialog dialog = shownDialog(PaymentDialog.class);
        assertEquals(View.VISIBLE, dialog.findViewById(id("llGooglePay")).getVisibility());
        ListView list = (ListView) dialog.findViewById(id("lvPayment"));
        // Building row 0 from the adapter reads its label without laying the list out; that row
        // must be the TTH way.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("TTH", ((TextView) row.findViewById(id("tvPaymentName"))).getText().toString());
        // Clicking the row starts PaymentActivity by intent; Robolectric does not launch it, so
        // the test builds the activity from that intent.
        list.performItemClick(row, 0, 0);

        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        PaymentActivity page = Robolectric.buildActivity(PaymentActivity.class, next).setup().get();
        // The WebView is the first child the activity adds to frLayout.
        WebView web = (WebView) ((FrameLayout) page.findViewById(id("frLayout"))).getChildAt(0);
        assertEquals(HOST + "/pay/web/tth?orderId=" + p.getSdkOrderId(), shadowOf(web).getLastLoadedUrl());

        // The order is marked paid on the stub before the callback page finishes, so the check
        // made on close finds it paid.
        AqPayRoutes.paid(p.getSdkOrderId());
        // Reaching the callback URL closes the activity, and the order check that follows delivers
        // the success result.
        shadowOf(web).getWebViewClient().onPageFinished(web, HOST + "/pay/web/callback?orderId=" + p.getSdkOrderId());
        assertTrue(page.isFinishing());
        waitUntil(() -> !results.isEmpty());
        assertEquals("success:" + p.getSdkOrderId(), results.get(0));
    }

    @Test
    public void closingTheChooserCancelsAndItsGoogleRowGoesToTheStore() throws Exception {
        playOnServer(2);
        pay(payInfo("gem_60"));
        // Closing the chooser reports a cancel without any store call.
        shownDialog(PaymentDialog.class).findViewById(id("tvPaymentClose")).performClick();
        settle();
        assertEquals("fail:cancel", results.get(0));

        pay(payInfo("gem_60"));
        shownDialog(PaymentDialog.class).findViewById(id("llGooglePay")).performClick();
        waitUntil(() -> results.size() == 2);
        assertTrue(results.get(1), results.get(1).startsWith("fail:User canceled"));
    }

    @Test
    public void walletPluginOpensTheOrdersPageAndQueriesTheOrderOnTheNextResume() throws Exception {
        IPluginPay wallet = (IPluginPay) PluginFactory.getInstance().loadObject("com.aq.sdk.CatAppUltPay", activity);
        AbMixSdk.getInstance().payClientOrder(new PayInfo(), callBack); // no order: only the game's callback is kept
        PayInfo p = payInfo("gem_60");
        wallet.pay(p);
        // The wallet opens its orders page through an intent whose data is the osp page for this
        // order.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(HOST + "/pay/web/osp?orderId=" + p.getSdkOrderId(),
                shadowOf(activity).getNextStartedActivity().getDataString());

        // The order is queried on resume; two seconds of looper time let the query run, and the
        // stub reports the order as not paid.
        AbMixSdk.getInstance().onResume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitUntil(() -> !results.isEmpty());
        assertEquals("fail:order not paid", results.get(0));
    }

    @Test
    public void clientOrderNeedsACallbackUrlAndCpDebugShowsTheTestDialog() throws Exception {
        PayInfo p = payInfo("gem_60");
        // Without sdkParam and without a callback URL nothing is reported back, so results stays
        // empty.
        p.setSdkParam(null);
        allowNextCall();
        AbMixSdk.getInstance().payClientOrder(p, callBack);
        settle();
        assertTrue(results.isEmpty());

        p.setCpCallbackUrl(HOST + "/cp/notify");
        allowNextCall();
        // With a callback URL set, the order goes on to the store, which ends it as cancelled by
        // the user.
        AbMixSdk.getInstance().payClientOrder(p, callBack);
        waitUntil(() -> !results.isEmpty());
        assertTrue(results.get(0), results.get(0).startsWith("fail:User canceled"));

        // With cpDebug at 1 the order goes to TePayDialog, whose success button reports success at
        // once; the finally block sets it back to 0 so later tests use the store.
        setConfig("cpDebug", "1");
        try {
            allowNextCall();
            AbMixSdk.getInstance().payClientOrder(p, callBack);
            shownDialog(TePayDialog.class).findViewById(id("btTePaySuccess")).performClick();
            assertEquals("success:" + p.getSdkOrderId(), results.get(1));
        } finally {
            setConfig("cpDebug", "0");
        }
    }

    @Test
    public void currencyListReachesLuaGetPurchaseLocal() throws Exception {
        // The currency list arrives after setup, so the test waits until Lua's answer mentions
        // USD.
        waitUntil(() -> lua("return liblua.getPurchaseLocal()").contains("USD"));
        JSONObject list = new JSONObject(lua("return liblua.getPurchaseLocal()"));
        assertEquals("USD", list.getString("code"));
        // Each product id maps to its price text: here 0.99 for gem_60, in USD.
        assertEquals("0.99", list.getString("gem_60"));
    }

    @Test
    public void rewardProductGivesLuaSetGooPointItsPoints() throws Exception {
        lua("points = 0 liblua.setGooPoint(function() points = points + 1 end)");
        PaidStore.open();
        // Paying point_100.rew in the open store calls Lua's setGooPoint callback once and reports
        // no pay result.
        pay(payInfo("point_100.rew"));
        waitUntil(() -> "1".equals(lua("return tostring(points)")));
        assertEquals("1", lua("return tostring(points)"));
        assertTrue(results.isEmpty());
    }

    @Test
    public void goStoreAndShowGoToMarketOpenTheGamesStorePage() throws Exception {
        String page = "market://details?id=" + activity.getPackageName();
        // supportScore must be true for the store-page calls.
        assertTrue(AbMixSdk.getInstance().supportScore());
        lua("liblua.goStore()");
        settle();
        assertEquals(page, shadowOf(activity).getNextStartedActivity().getDataString());

        lua("liblua.showGoToMarket()");
        settle();
        // showGoToMarket asks first; only its positive button opens the store page.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(page, shadowOf(activity).getNextStartedActivity().getDataString());
    }
}

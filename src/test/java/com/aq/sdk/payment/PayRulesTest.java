/*
 * Checks AppPay's gate before a purchase and how it reads order data, by calling AbMixSdk.pay and
 * inspecting the results list from PayTestBase and the orders AqPayRoutes received. The SDK
 * answers on the main looper, so each check first runs settle or waitUntil.
 */
package com.aq.sdk.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.aq.sdk.AbMixSdk;
import com.aq.sdk.model.PayInfo;

import org.junit.Test;

import stubserver.AqPayRoutes;
import stubserver.StubServer;

/**
 * AppPay's checks before a purchase, and how the order's data is read.
 */
public class PayRulesTest extends PayTestBase {

    @Test
    public void appPayTakesNoPurchaseWithoutOrderDataRoleOrASecondsPause() throws Exception {
        // Orders placed by earlier tests stay in this list, so every count below is relative to
        // this starting size.
        int orders = AqPayRoutes.orders.size();
        PayInfo noOrderData = payInfo("gem_60");
        noOrderData.setSdkParam(null);
        pay(noOrderData);
        PayInfo noRole = payInfo("gem_60");
        noRole.setCpRoleId("");
        pay(noRole);
        // Half a second with nothing reported and no new server order shows that both refused
        // purchases end silently, with no callback and no order.
        settle();
        assertTrue(results.isEmpty());
        assertEquals(orders, AqPayRoutes.orders.size());

        pay(payInfo("gem_60"));
        // This call skips allowNextCall, so it falls inside the SDK's pause after the previous
        // purchase: only one result and one new order appear.
        AbMixSdk.getInstance().pay(payInfo("gem_300"), callBack);
        settle();
        waitUntil(() -> !results.isEmpty());
        assertEquals(1, results.size());
        assertEquals(orders + 1, AqPayRoutes.orders.size());
    }

    @Test
    public void aPurchaseWhoseWaysCannotBeAskedForStillEndsWithAResult() throws Exception {
        // With the server down, fetching the payment ways fails, and the purchase must still
        // report a "fail:" result.
        StubServer.stop();
        pay(payInfo("gem_60"));
        waitUntil(() -> !results.isEmpty());
        assertEquals(1, results.size());
        assertTrue(results.get(0), results.get(0).startsWith("fail:"));
    }

    @Test
    public void theOrdersPriceAndCurrencyWinWhetherTheSdkOrTheGamesServerPlacedIt() throws Exception {
        PayInfo sdkOrder = payInfo("gem_60");
        pay(sdkOrder);
        waitUntil(() -> !results.isEmpty());
        // payInfo set 100 and EUR; after paying, the SDK-placed order's 99 and USD have replaced
        // them.
        assertEquals(99, sdkOrder.getCpPrice());
        assertEquals("USD", sdkOrder.getCurrency());

        PayInfo cpOrder = payInfo("gem_60");
        // A game-server order, with the order JSON in sdkParam and the id preset: price 499 and
        // JPY are read from the JSON, but the preset CP-1 is kept rather than the JSON's orderId.
        cpOrder.setSdkOrderId("CP-1");
        cpOrder.setSdkParam("{\"orderId\":\"other\",\"price\":499,\"currencyCode\":\"JPY\"}");
        pay(cpOrder);
        waitUntil(() -> results.size() == 2);
        assertEquals(499, cpOrder.getCpPrice());
        assertEquals("JPY", cpOrder.getCurrency());
        assertEquals("CP-1", cpOrder.getSdkOrderId());
    }
}

/*
 * Drives CKPay through its purchase flow on the SDK that CkTestBase starts. Each pay test logs in,
 * calls pay with params, answers the age dialog through enterBirthday, and then waits for the
 * string the listener adds to heard or for the next dialog. The cases are an unpaid store answer,
 * the monthly limit for a child, a paid purchase followed by a point purchase, the per-product
 * currency list, and the dialog or toast that getOrderFail picks for each fail code. The text
 * helper reads a dialog's TextView by its resource name.
 */
package com.ck.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.ck.sdk.bean.RequestBean;
import com.ck.sdk.plugin.CKPay;
import com.ck.sdk.plugin.CKUser;
import com.ck.sdk.utils.UniR;
import com.example.android.trivialdrivesample.util.PaidStore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CkPayTest extends CkTestBase {

    @Test
    public void payAsksBirthdayThenOrdersAndTheStoreAnswersUnpaid() {
        CKUser.getInstance().login();
        // Checked right after login and before any pay; the SDK answers 1 here.
        assertEquals(1, CKPay.getInstance().supportSubscription());
        CKPay.getInstance().pay(params("gem60", 600));
        // pay only queues the age dialog, so enterBirthday has to wait for it before it can click
        // anything.
        Dialog age = enterBirthday(1990);
        // The picker was set to year 1990, month index 4 and day 5, and the age dialog shows that
        // date in its own wording.
        assertEquals("1990年5月5日", ((TextView) age.findViewById(UniR.getViewID("tvBirthdayTime"))).getText().toString());
        // The store's answer arrives asynchronously, so waitFor keeps running the main looper
        // until result code 11 with the failure text shows up in heard.
        waitFor("pay result", () -> heard.contains("result:11:pay fail result.isFailure()"));
        // By the time the result is reported, the age dialog has closed itself.
        assertFalse(age.isShowing());
    }

    @Test
    public void underSixteenPastTheMonthlyLimitGetsTheAgeTip() {
        CKUser.getInstance().login();
        // A price of 600000 is far above the 5000 limit that the tip below shows for
        // under-sixteens.
        CKPay.getInstance().pay(params("gem60", 600000));
        // Current year minus ten with a May 5th birthday gives an age of 9 or 10, which is under
        // sixteen either way, so the test is not tied to the date it runs.
        enterBirthday(Calendar.getInstance().get(Calendar.YEAR) - 10);
        waitFor("age tip", () -> ShadowDialog.getLatestDialog() instanceof AgeTipDialog);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("あなたの課金上限\n16歳未満   月額5000円まで", text(tip, "tvAgeTip"));
        // Closing the tip is what reports the monthly-limit result 11 that the next line checks.
        tip.findViewById(UniR.getViewID("btnClose")).performClick();
        assertTrue(heard.contains("result:11:今月の課金上限に達しました。"));
    }

    @Test
    public void paidPurchaseIsVerifiedConsumedAndReported() {
        // PaidStore.open switches the store to paid answers; it is closed in finally so an
        // assertion failure cannot leave it open for later tests.
        PaidStore.open();
        try {
            CKUser.getInstance().login();
            CKPay.getInstance().pay(params("gem60", 600));
            enterBirthday(1990);
            // onPayResult records "pay:" plus the product id and price, so this entry proves the
            // purchase was verified and reported.
            waitFor("pay result", () -> heard.contains("pay:gem60:600"));
            List<String> points = new ArrayList<>();
            // The listener goes in before the second pay so that the point purchase's callback is
            // caught; it appends one entry for each call.
            CKPay.getInstance().setObtainPointListener(() -> points.add("points"));
            // No enterBirthday call here: the test expects the second pay to go on without the age
            // dialog being answered again.
            CKPay.getInstance().pay(params("point", 100));
            waitFor("points", () -> points.size() == 1);
        } finally {
            PaidStore.close();
        }
    }

    @Test
    public void currencyListenerHearsTheStorePriceOfEachProduct() {
        List<String> lists = new ArrayList<>();
        // The currency list is produced during init, so the listener is set before init is called
        // again.
        CKPay.getInstance().setCurrencyListener(json -> lists.add(json.toString()));
        try {
            CKSDK.getInstance().init(activity);
            waitFor("currency list", () -> !lists.isEmpty());
            // The JSON holds each product id with its store price to two decimals, then the
            // currency code last.
            assertEquals("{\"gem60\":\"600.00\",\"monthcard\":\"980.00\",\"point\":\"100.00\",\"code\":\"JPY\"}", lists.get(0));
        } finally {
            // The singleton would otherwise keep this lambda, and this test's list, for later
            // tests.
            CKPay.getInstance().setCurrencyListener(null);
        }
    }

    @Test
    public void orderFailCodesPickTheirDialogsAndAPayNeedsAUser() {
        // No login before pay, so it fails at once with result 11 and the account message.
        CKPay.getInstance().pay(params("gem60", 600));
        assertTrue(heard.contains("result:11:账号读取失败"));
        GooglePlaySDK sdk = GooglePlaySDK.getInstance();
        RequestBean order = new RequestBean();
        // An empty RequestBean is enough here; each code then picks its screen: 3023 the 16 to 20
        // limit tip, 3022 the under-16 tip, 3021 the age dialog again, and any other code a toast
        // of the message plus result 11.
        sdk.getOrderFail(order, 3023, "", activity, null);
        assertEquals("あなたの課金上限\n16歳以上20歳未満 月額20000円まで", text(ShadowDialog.getLatestDialog(), "tvAgeTip"));
        sdk.getOrderFail(order, 3022, "", activity, null);
        assertEquals("あなたの課金上限\n16歳未満   月額5000円まで", text(ShadowDialog.getLatestDialog(), "tvAgeTip"));
        sdk.getOrderFail(order, 3021, "", activity, null);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AgeDialog);
        sdk.getOrderFail(order, 1, "unknown user", activity, null);
        assertTrue(ShadowToast.showedToast("unknown user"));
        assertTrue(heard.contains("result:11:获取订单失败"));
    }

    /** Waits for the age dialog, picks May 5th of the year and confirms. */
    static Dialog enterBirthday(int year) {
        // The age dialog shows only after pay's own steps, so this waits instead of reading the
        // latest dialog at once.
        waitFor("age dialog", () -> ShadowDialog.getLatestDialog() instanceof AgeDialog);
        Dialog age = ShadowDialog.getLatestDialog();
        age.findViewById(UniR.getViewID("btnCheckBirthday")).performClick();
        // Clicking the birthday button opens a DatePickerDialog, which becomes the latest dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 4 picks May.
        picker.updateDate(year, 4, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the date-set callback update the age dialog before its ack button is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        age.findViewById(UniR.getViewID("btnAgeAck")).performClick();
        return age;
    }

    /**
     * Looks the view up by resource name through UniR and returns its text as a String.
     */
    private static String text(Dialog dialog, String id) {
        return ((TextView) dialog.findViewById(UniR.getViewID(id))).getText().toString();
    }

    /**
     * The product name is set to the product id, and the currency is always JPY, matching the
     * currency list that init reports.
     */
    static PayParams params(String productId, int price) {
        PayParams params = new PayParams();
        params.setProductId(productId);
        params.setProductName(productId);
        params.setPrice(price);
        params.setCurrency("JPY");
        return params;
    }
}

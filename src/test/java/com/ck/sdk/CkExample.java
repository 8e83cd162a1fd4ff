package com.ck.sdk;

import com.ck.sdk.account.widget.TermsDialog;
import com.ck.sdk.plugin.CKPay;
import com.ck.sdk.plugin.CKUser;
import com.ck.sdk.utils.UniR;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Example (not part of the test run): starts the ck SDK on an Activity as its game would
 * (CkTestBase: CKSDK.getInstance().setSDKListener(..); CKSDK.getInstance().init(activity)), with a currency listener
 * set before init (the store's prices of the game's products), logs in through the
 * account plugin (terms, then this device's account) and buys a product, answering the age question like a player.
 * Run: mvn -B test -Dtest=CkExample
 */
public class CkExample extends CkTestBase {

    @Before
    @Override
    public void startSdk() throws Exception {
        CKPay.getInstance().setCurrencyListener(json -> say("the store's prices reach the game's currency listener -> " + json));
        super.startSdk();
    }

    @Override
    protected boolean withAccountPlugin() {
        return true;
    }

    @Test
    public void run() {
        say("CKSDK.init done; the game heard " + heard);
        CKUser.getInstance().login();
        waitFor("terms", () -> ShadowDialog.getLatestDialog() instanceof TermsDialog);
        say("CKUser.login -> the account part shows its terms; the player agrees");
        ShadowDialog.getLatestDialog().findViewById(UniR.getViewID("bt_terms_agree")).performClick();
        waitFor("login", () -> heard.get(heard.size() - 1).startsWith("login:"));
        say("the server registered this device -> " + heard.get(heard.size() - 1));
        CKPay.getInstance().pay(CkPayTest.params("gem60", 600));
        waitFor("age dialog", () -> ShadowDialog.getLatestDialog() instanceof AgeDialog);
        say("CKPay.pay -> the server asks for the birthday (3020): " + ShadowDialog.getLatestDialog().getClass().getSimpleName());
        CkPayTest.enterBirthday(1990);
        waitFor("pay result", () -> heard.get(heard.size() - 1).startsWith("result:11"));
        say("birthday saved, order made, the store answers unpaid -> " + heard.get(heard.size() - 1));
    }

    private static void say(String line) {
        System.out.println("[ck example] " + line);
    }
}

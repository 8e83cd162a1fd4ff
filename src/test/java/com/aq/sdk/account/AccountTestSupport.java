package com.aq.sdk.account;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.aq.sdk.account.internal.AccountManager;
import com.aq.sdk.account.internal.LoginFlowManager;
import com.aq.sdk.base.BaseLibManager;
import com.aq.sdk.base.factory.PluginFactory;
import com.aq.sdk.base.utils.ResUtil;
import com.aq.sdk.callback.ILoginCallBack;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** What the account tests share: an activity with the account module set up, the screens, the server. */
class AccountTestSupport {

    /** What the login callback heard: "ok:uid:token" or "fail:code:msg". */
    static final String[] login = new String[1];

    static final ILoginCallBack CALLBACK = new ILoginCallBack() {
        @Override
        public void onLoginSuccess(String userId, String token) {
            login[0] = "ok:" + userId + ":" + token;
        }

        @Override
        public void onLoginFail(String code, String msg) {
            login[0] = "fail:" + code + ":" + msg;
        }
    };

    /** An activity with the SDK config of the assets and the account module set up on it. */
    static Activity setUp() throws Exception {
        StubServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseLibManager.getInstance().init(activity.getApplication(),
                PluginFactory.getInstance().getSdkConfig(activity, "developer_config.properties"));
        AccountManager.getInstance().init(activity);
        login[0] = null;
        return activity;
    }

    /** Lets the UI thread run (and its clock go on) until the condition holds; fails after 20 s. */
    static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** Waits for the login callback and returns what it heard. */
    static String awaitLogin() throws Exception {
        waitUntil("login callback", () -> login[0] != null);
        return login[0];
    }

    /** The showing dialog that holds a view with this id name, or null. */
    static Dialog showing(String idName) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            if (dialog.isShowing() && view(dialog, idName) != null) {
                return dialog;
            }
        }
        return null;
    }

    /** Waits for the dialog that holds a view with this id name. */
    static Dialog await(String idName) throws Exception {
        waitUntil(idName, () -> showing(idName) != null);
        return showing(idName);
    }

    static View view(Dialog dialog, String idName) {
        return dialog.findViewById(ResUtil.getViewId(dialog.getContext(), idName));
    }

    static void click(Dialog dialog, String idName) {
        View view = view(dialog, idName);
        assertNotNull(idName, view);
        view.performClick();
    }

    /** Types into an EditText, or into the field of a CustomerEditText. */
    static void type(Dialog dialog, String idName, String text) {
        View view = view(dialog, idName);
        if (!(view instanceof EditText)) {
            view = view.findViewById(ResUtil.getViewId(dialog.getContext(), "et_customer_edit"));
        }
        ((EditText) view).setText(text);
    }

    static String text(Dialog dialog, String idName) {
        return ((TextView) view(dialog, idName)).getText().toString();
    }

    /** The row of a list (rv_*) whose label reads this text. */
    static View row(Dialog dialog, String listIdName, String label) {
        ViewGroup list = (ViewGroup) view(dialog, listIdName);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (hasText(row, label)) {
                return row;
            }
        }
        throw new AssertionError("no row " + label);
    }

    private static boolean hasText(View view, String label) {
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }

    static String string(Activity activity, String name) {
        return ResUtil.getStringValue(activity, name);
    }

    /** The code the server stand-in last sent for a scene ("register", "resetPassword", "sms") to an address. */
    static String code(String scene, String to) throws Exception {
        return new JSONObject(http("/stub/account/mailbox?to=" + to, null)).getJSONObject("data").getString(scene);
    }

    /** Sets a user's ban / real-name request on the server stand-in. */
    static void flags(String json) throws Exception {
        http("/stub/account/flags", json);
    }

    /** The server stand-in with no accounts yet, so each test's players (and their one Facebook user) start anew. */
    static void freshServer() throws Exception {
        StubServer.start();
        for (Field field : Class.forName("stubserver.AqAccountRoutes").getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && Map.class.isAssignableFrom(field.getType())) {
                field.setAccessible(true);
                ((Map<?, ?>) field.get(null)).clear();
            }
        }
    }

    static String http(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + StubServer.PORT + path).openConnection();
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    /** Opens the login screen (as after a logout), taps one of its ways and waits for the view it opens. */
    static Dialog openLogin(Activity activity, String platform, String shownIdName) throws Exception {
        LoginFlowManager.getInstance().setLogout(activity, true);
        login[0] = null;
        AccountManager.getInstance().login(activity, CALLBACK);
        row(await("rv_login"), "rv_login", platform).performClick();
        return await(shownIdName);
    }

    /** Sends the code of an email screen and types what the "mailbox" got. */
    static void enterCode(Dialog dialog, String codeButton, String codeField, String scene, String email) throws Exception {
        click(dialog, codeButton);
        waitUntil("code for " + email, () -> {
            try {
                return code(scene, email) != null;
            } catch (Exception e) {
                return false;
            }
        });
        type(dialog, codeField, code(scene, email));
    }
}

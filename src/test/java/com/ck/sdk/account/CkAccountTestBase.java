package com.ck.sdk.account;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ck.sdk.CKAccountSDK;
import com.ck.sdk.CkTestBase;
import com.ck.sdk.account.http.okhttp.OkHttpUtils;
import com.ck.sdk.account.thirdlogin.BindThirdAccountUtil;
import com.ck.sdk.account.thirdlogin.FBLoginSDKV2;
import com.ck.sdk.account.thirdlogin.GoogleLoginV2;
import com.ck.sdk.account.thirdlogin.SwitchThirdAccountUtil;
import com.ck.sdk.account.thirdlogin.TwitterLoginSDK;
import com.ck.sdk.account.thirdlogin.VKLoginSDK;
import com.ck.sdk.account.widget.BindAccountDialog;
import com.ck.sdk.account.widget.CKAccountLoginDialog;
import com.ck.sdk.account.widget.LoginDialog;
import com.ck.sdk.account.widget.ModifyPasswordDialog;
import com.ck.sdk.account.widget.TravelletLogin100DDialog;
import com.ck.sdk.utils.UniR;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.CkAccountRoutes;

/** The ck start with the account plugin (CKAccountUser), a server with no accounts, and the screens by id name. */
public abstract class CkAccountTestBase extends CkTestBase {

    private static final Class<?>[] SINGLETONS = {CKAccountCenter.class, CKAccountSDK.class, BindThirdAccountUtil.class,
            SwitchThirdAccountUtil.class, VKLoginSDK.class, TwitterLoginSDK.class, FBLoginSDKV2.class, GoogleLoginV2.class,
            OkHttpUtils.class, LoginDialog.class, CKAccountLoginDialog.class, BindAccountDialog.class, TravelletLogin100DDialog.class};

    @Override
    protected boolean withAccountPlugin() {
        return true;
    }

    @Before
    @Override
    public void startSdk() throws Exception {
        // the previous test's singletons (on its Activity) and the server's accounts
        for (Class<?> type : SINGLETONS) {
            for (Field f : type.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == type) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        ModifyPasswordDialog.ModifyPasswordType = ModifyPasswordDialog.ModifyPasswordType_PHONE;
        for (Field f : CkAccountRoutes.class.getDeclaredFields()) {
            if (Map.class.isAssignableFrom(f.getType())) {
                f.setAccessible(true);
                ((Map<?, ?>) f.get(null)).clear();
            }
        }
        super.startSdk();
    }

    /** Like waitFor, but the main looper's clock goes on too (delayed closes, countdowns). */
    protected static void await(String what, BooleanSupplier done) {
        waitFor(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return done.getAsBoolean();
        });
    }

    /** The latest dialog, once it is of this type and showing. */
    protected static <T extends Dialog> T shown(Class<T> type) {
        await(type.getSimpleName(), () -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    protected static View view(Dialog dialog, String id) {
        return dialog.findViewById(UniR.getViewID(id));
    }

    protected static void click(Dialog dialog, String id) {
        View view = view(dialog, id);
        assertNotNull(id, view);
        view.performClick();
    }

    protected static void type(Dialog dialog, String id, String text) {
        ((TextView) view(dialog, id)).setText(text);
    }

    protected static String text(Dialog dialog, String id) {
        return ((TextView) view(dialog, id)).getText().toString();
    }

    protected String string(String name) {
        return activity.getString(UniR.getStringId(name));
    }

    /** Waits for a toast with this string resource's text. */
    protected void toasted(String name) {
        await("toast " + name, () -> string(name).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits until the game hears "prefix..." and returns the rest; what it heard so far is used up. */
    protected String hear(String prefix) {
        await(prefix, () -> heard.stream().anyMatch(h -> h.startsWith(prefix)));
        String got = heard.stream().filter(h -> h.startsWith(prefix)).findFirst().get();
        heard.clear();
        return got.substring(prefix.length());
    }

    /** The game heard a login: its uid. */
    protected String loggedIn() {
        return hear("login:");
    }

    /** First start (the plugin's login): the terms screen, agree, the device's guest account; returns its uid. */
    protected String guestLogin() {
        CKAccountSDK.getInstance().login();
        click(shown(com.ck.sdk.account.widget.TermsDialog.class), "bt_terms_agree");
        return loggedIn();
    }

    /** The code the server stand-in mailed to this address. */
    protected static String mailed(String email) {
        await("mail to " + email, () -> CkAccountRoutes.mailbox(email) != null);
        return CkAccountRoutes.mailbox(email);
    }
}

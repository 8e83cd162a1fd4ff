/*
 * Connects the Corona runtime to the Java bridge: once the runtime has loaded, it keeps the
 * runtime in a static field and registers a fixed array of Java functions as one Lua module named
 * liblua. That static field backs CoronaApplication.getLuaState and the null check in
 * NetWorkStateReceiver, so Java can reach Lua only after onLoaded. CoronaApplication registers the
 * single lazily created instance with CoronaEnvironment; the other lifecycle callbacks do nothing.
 */
package com.torvoto;

import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.torvoto.channel.BindAccount;
import com.torvoto.channel.ChangeNetState;
import com.torvoto.channel.CopyText;
import com.torvoto.channel.CpSaveCrashInfo;
import com.torvoto.channel.DeleteDeepKey;
import com.torvoto.channel.GetBindAccount;
import com.torvoto.channel.GetChannelID;
import com.torvoto.channel.GetDeepKey;
import com.torvoto.channel.GetGameID;
import com.torvoto.channel.GetPurchaseLocal;
import com.torvoto.channel.GetSubAppID;
import com.torvoto.channel.GetUUID;
import com.torvoto.channel.GoStore;
import com.torvoto.channel.IsCanShowUserCenter;
import com.torvoto.channel.IsSupportBind;
import com.torvoto.channel.IsSupportForum;
import com.torvoto.channel.IsSupportLogout;
import com.torvoto.channel.Logout;
import com.torvoto.channel.NetDetection;
import com.torvoto.channel.OpenWebActivity;
import com.torvoto.channel.Pay;
import com.torvoto.channel.SDKExit;
import com.torvoto.channel.SDKInit;
import com.torvoto.channel.SDKLogin;
import com.torvoto.channel.SDKRelease;
import com.torvoto.channel.SetGooPoint;
import com.torvoto.channel.SetInitComplete;
import com.torvoto.channel.SetSDKLogout;
import com.torvoto.channel.ShareImage;
import com.torvoto.channel.ShowForum;
import com.torvoto.channel.ShowGoToMarket;
import com.torvoto.channel.ShowUserCenter;
import com.torvoto.channel.ShowVideo;
import com.torvoto.channel.ShowWebView;
import com.torvoto.channel.SubmitExtraData;
import com.torvoto.channel.ThinkingBridging;
import com.torvoto.channel.getLoadSuccess;
import com.torvoto.channel.getNotchScreen;
import com.torvoto.channel.getScreenHeight;
import com.torvoto.channel.jumpFacebook;
import com.torvoto.channel.setLoadSuccess;
import com.torvoto.luaFunc.AesFunction;
import com.torvoto.luaFunc.GZipFunction;
import com.torvoto.luaFunc.GetLastProgress;
import com.torvoto.luaFunc.GetRunProgress;
import com.torvoto.luaFunc.UnAesFunction;
import com.torvoto.luaFunc.UnGZipFunction;

public class CoronaRuntimeListenerImpl implements CoronaRuntimeListener {

    /**
     * Null until onLoaded runs; other classes test it to tell whether the Lua state exists yet.
     */
    static public CoronaRuntime coronaRuntime = null;
    private static CoronaRuntimeListenerImpl instance;

    private CoronaRuntimeListenerImpl() {

    }

    /**
     * Lazily creates the one listener; CoronaApplication.onCreate and
     * CoronaApplication.getLuaState both go through here.
     */
    public static CoronaRuntimeListenerImpl getInstance() {
        if (instance == null) {
            instance = new CoronaRuntimeListenerImpl();
        }
        return instance;
    }

    /**
     * Before onLoaded has stored a runtime, coronaRuntime is null and this throws
     * NullPointerException.
     */
    public static LuaState getLuaState() {
        return coronaRuntime.getLuaState();
    }

    /**
     * The runtime is saved first so Java callbacks can reach its Lua state; then every function in
     * the array is exposed to Lua as a field of liblua, named by that function object's getName.
     */
    @Override
    public void onLoaded(CoronaRuntime runtime) {
        coronaRuntime = runtime;
        LuaState L = runtime.getLuaState();
        NamedJavaFunction[] luaFunctions = new NamedJavaFunction[]{
                new AesFunction(),
                new UnAesFunction(),
                new GZipFunction(),
                new UnGZipFunction(),
                new SDKInit(),
                new SDKLogin(),
                new GetChannelID(),
                new GetGameID(),
                new Pay(),
                new SubmitExtraData(),
                new SetSDKLogout(),
                new IsSupportLogout(),
                new Logout(),
                new SDKExit(),
                new GoStore(),
                new GetSubAppID(),
                new SDKRelease(),
                new ShowUserCenter(),
                new IsCanShowUserCenter(),
                new SetInitComplete(),
                new GetRunProgress(),
                new GetLastProgress(),
                new IsSupportForum(),
                new ShowForum(),
                new ShowGoToMarket(),
                new GetUUID(),
                new OpenWebActivity(),
                new GetPurchaseLocal(),
                new CpSaveCrashInfo(),
                new DeleteDeepKey(),
                new GetDeepKey(),
                new ShowWebView(),
                new ShareImage(),
                new ShowVideo(),
                new getLoadSuccess(),
                new setLoadSuccess(),
                new SetGooPoint(),
                new BindAccount(),
                new GetBindAccount(),
                new jumpFacebook(),
                new NetDetection(),
                new CopyText(),
                new IsSupportBind(),
                new ChangeNetState(),
                new ThinkingBridging(),
                new getNotchScreen(),
                new getScreenHeight(),
        };
        // JNLua's register creates or extends the liblua table and leaves it on the stack, so the
        // pop returns the stack to its earlier height.
        L.register("liblua", luaFunctions);
        L.pop(1);
    }

    /**
     * Later lifecycle events need no handling here.
     */
    @Override
    public void onStarted(CoronaRuntime runtime) {

    }

    @Override
    public void onResumed(CoronaRuntime runtime) {

    }

    @Override
    public void onSuspended(CoronaRuntime runtime) {

    }

    @Override
    public void onExiting(CoronaRuntime runtime) {

    }
}

/*
 * Builds RequestBean payloads and URLs for login and pay requests. Every pay overload funnels into
 * the five-argument getPayRequesBeanBySdkName, which builds the base bean with getPayRequestBean,
 * replaces its API URL with a per-channel order URL, and adds both notify URLs. Login goes through
 * getLoginRequestBean and, for online games, swaps in a per-channel login URL. The URL helpers
 * check CKSDK.isOnlineGame and return empty strings when it is false.
 */
package com.ck.sdk.utils.net;

import android.text.TextUtils;

import com.ck.sdk.CKSDK;
import com.ck.sdk.Constants;
import com.ck.sdk.PayParams;
import com.ck.sdk.bean.RequestBean;
import com.ck.sdk.plugin.CKUser;
import com.ck.sdk.utils.LogUtil;

import java.util.HashMap;

/**
 * Description:
 * Use Case:
 * 1- 初始化请求参数
 * 2- 获取登录请求URL
 * 3- 获取支付下单请求URL
 */

public class RequestParamUtil {
    private static final int ACTION_LOGIN = 1001;
    private static final int ACTION_PAY = 1002;
    /**
     * Used as the login version when none is given, and in the callback URL when the pay version
     * is empty.
     */
    private static final String sdknameDefaultVersion = "1.1.0";

    /**
     * 公用参数
     *
     * @param url 请求URL
     * @return
     */
    public static HashMap<String, String> getRequestBaseMap(final String url) {
        HashMap<String, String> requestParam = new HashMap<String, String>();
        // String concatenation turns the app and channel values into text, so a null value would
        // be sent as the text "null".
        requestParam.put("ckAppId", "" + CKSDK.getInstance().getCKAppID());
        requestParam.put("ckChannelId", "" + CKSDK.getInstance().getCurrChannel());
        requestParam.put("url", url);
        return requestParam;
    }

    /**
     * 获取登录的请求数据
     */
    public static RequestBean getLoginRequestBean(final String version, final Object verifyInfo) {
        RequestBean requestBean = new RequestBean();
        requestBean.setAction(ACTION_LOGIN);
        // Default login endpoint. For online games getLoginRequesBeanBySdkName overwrites it with
        // the per-channel login URL.
        requestBean.setApiUrl(CKSDK.getInstance().getOLHost() + Constants.getloginAuthSuffix());
        requestBean.addParam("version", version);
        requestBean.addParam("verifyInfo", verifyInfo);
        requestBean.addParam("wToken", "1");
        System.out.println(requestBean.toJson());
        return requestBean;
    }

    /**
     * @param verifyInfo
     * @param version
     * @param productId
     * @param payType
     * @param extension
     * @param price
     * @return
     */
    private static RequestBean getPayRequestBean(final Object verifyInfo, final String version, final String productId,
                                                 final int payType, final String extension, final int price) {
        RequestBean requestBean = new RequestBean();

        requestBean.setAction(ACTION_PAY);
        // The five-argument getPayRequesBeanBySdkName always overwrites this URL with
        // getPayOrderUrl, so this value does not survive that path.
        requestBean.setApiUrl(CKSDK.getInstance().getSdkSwichUrl() + Constants.getPayParamSuffix());
        requestBean.addParam("userId", CKUser.getUserId());
        requestBean.addParam("gameOnline", 1);
        requestBean.addParam("version", version);
        requestBean.addParam("price", price);
        requestBean.addParam("productId", productId);
        // payType is sent as a string, while price and gameOnline are sent as ints.
        requestBean.addParam("payType", "" + payType);
        requestBean.addParam("verifyInfo", verifyInfo);//验证信息
        requestBean.addParam("extension", extension);

        System.out.println(requestBean.toJson());
        return requestBean;
    }

    /**
     * 获取该渠道支付的SDK请求数据
     *
     * @param payParams
     * @return
     */
    public static RequestBean getPayRequesBeanBySdkNameAndChannelPayType(final String sdkname, final PayParams payParams) {
        // Both of these overloads fix payType at Constants.PAYTYPE_CHANNEL and pass an empty
        // version, so the callback URL uses sdknameDefaultVersion.
        return getPayRequesBeanBySdkName(null, sdkname, "", Constants.PAYTYPE_CHANNEL, payParams);
    }

    /**
     * 获取该渠道支付的SDK请求数据
     *
     * @param verifyInfo
     * @param payParams
     * @return
     */
    public static RequestBean getPayRequesBeanBySdkNameAndChannelPayType(final Object verifyInfo, final String sdkname, final PayParams payParams) {
        return getPayRequesBeanBySdkName(verifyInfo, sdkname, "", Constants.PAYTYPE_CHANNEL, payParams);
    }

    /**
     * 获取该渠道支付的SDK请求数据
     *
     * @param sdkname
     * @param payType
     * @param payParams
     * @return
     */
    public static RequestBean getPayRequesBeanBySdkName(final String sdkname, final int payType, final PayParams payParams) {
        return getPayRequesBeanBySdkName(null, sdkname, "", payType, payParams);
    }

    /**
     * 获取该渠道支付的SDK请求数据
     *
     * @param verifyInfo
     * @param sdkname
     * @param payType
     * @param payParams
     * @return
     */
    public static RequestBean getPayRequesBeanBySdkName(final Object verifyInfo, final String sdkname, final int payType, final PayParams payParams) {
        return getPayRequesBeanBySdkName(verifyInfo, sdkname, "", payType, payParams);
    }

    /**
     * 获取该渠道支付的SDK请求数据
     *
     * @param sdkname
     * @param version
     * @param payParams
     * @return
     */
    public static RequestBean getPayRequesBeanBySdkName(final String sdkname, final String version, final int payType, final PayParams payParams) {
        // Passing a null verifyInfo is the only difference from the five-argument form this
        // delegates to.
        return getPayRequesBeanBySdkName(null, sdkname, version, payType, payParams);
    }

    /**
     * 获取该渠道支付的SDK请求数据
     *
     * @param verifyInfo
     * @param sdkname
     * @param version
     * @param payType
     * @param payParams
     * @return
     */
    public static RequestBean getPayRequesBeanBySdkName(final Object verifyInfo, final String sdkname, final String version,
                                                        final int payType, final PayParams payParams) {
        //check必要参数
        if (TextUtils.isEmpty(sdkname) || payParams == null) {
            LogUtil.iT("", "下单必要参数缺失");
            return null;
        }

        //初始RequestBean
        RequestBean requestBean = getPayRequestBean(verifyInfo, version, payParams.getProductId(),
                payType, payParams.getExtension(), payParams.getPrice());

        //设置各渠道支付下单地址
        requestBean.setApiUrl(getPayOrderUrl(sdkname));

        //个性化请求参数
        requestBean.addParam("payNotifyUrl", payParams.getPayNotifyUrl());
        // For an online game with sdkname "abc" and version "", this gives OLHost +
        // "/netpay/callback/abc/1.1.0/"; otherwise it is "".
        requestBean.addParam("notifyUrl", getChannelCallbackUrl(sdkname, version));//设置各渠道回调地址

        return requestBean;
    }

    /**
     * 获取该渠道登录的SDK请求数据
     *
     * @param verifyInfo
     * @param sdkname
     * @return
     */
    public static RequestBean getLoginRequesBeanBySdkName(final Object verifyInfo, final String sdkname, final String version) {
        RequestBean requestBean = getLoginRequestBean(version, verifyInfo);

        // Non-online games keep the default endpoint set by getLoginRequestBean.
        if (CKSDK.getInstance().isOnlineGame()) {
            //若是网游，则需要重置URL
            requestBean.setApiUrl(getOnlineLoginUrl(sdkname));
        }

        return requestBean;
    }

    /**
     * 获取该渠道登录的SDK请求数据
     *
     * @param verifyInfo
     * @param sdkname
     * @return
     */
    public static RequestBean getLoginRequesBeanBySdkName(final Object verifyInfo, final String sdkname) {
        // Login without an explicit version sends "1.1.0".
        return getLoginRequesBeanBySdkName(verifyInfo, sdkname, sdknameDefaultVersion);
    }


    /**
     * 获取支付下单请求URL
     *
     * @param sdkname - 渠道名称
     * @return
     */
    private static String getPayOrderUrl(final String sdkname) {
        String payOrderUrl = "";

        // A non-online game gets an empty order URL, and HttpPostUtil's RequestBean entry point
        // then returns null because "" fails its URL check.
        if (CKSDK.getInstance().isOnlineGame()) {
            payOrderUrl = getOnlinePayOrderUrl(sdkname);
        }

        return payOrderUrl;
    }

    /**
     * 网游平台拼接下单请求URL
     * 规则：{支付服务器地址}/netpay/pay/{渠道参数名}/
     *
     * @param sdkname - 渠道参数名
     * @return
     */
    private static String getOnlinePayOrderUrl(final String sdkname) {

        // For example, sdkname "abc" gives OLHost + "/netpay/pay/abc/".
        String url = CKSDK.getInstance().getOLHost() + "/netpay/pay/"
                + sdkname + "/";
        LogUtil.iT("", "网游下单地址： " + url);

        return url;
    }

    /**
     * 获取渠道回调URL
     *
     * @param sdkname - 渠道名称
     * @return
     */
    private static String getChannelCallbackUrl(final String sdkname, final String version) {
        String callbackUrl = "";

        // The callback URL is "" for non-online games, and that empty string is still added as
        // notifyUrl.
        if (CKSDK.getInstance().isOnlineGame()) {
            callbackUrl = getOnlineChannelCallbackUrl(sdkname, version);
        }
        LogUtil.iT("", "渠道回调地址： " + callbackUrl);
        return callbackUrl;
    }

    /**
     * 网游平台拼接渠道回调URL
     * 规则：{支付服务器地址}/netpay/callback/{渠道参数名}/{版本}/ - 版本为空时使用默认版本
     *
     * @param sdkname
     * @param version
     * @return
     */
    private static String getOnlineChannelCallbackUrl(final String sdkname, final String version) {

        String url;
        // TextUtils.isEmpty treats null and "" alike, so both fall back to sdknameDefaultVersion.
        if (!TextUtils.isEmpty(version)) {
            url = CKSDK.getInstance().getOLHost() +
                    "/netpay/callback/" + sdkname + "/" + version + "/";
        } else {
            url = CKSDK.getInstance().getOLHost() +
                    "/netpay/callback/" + sdkname + "/" + sdknameDefaultVersion + "/";
        }

        return url;
    }

    /**
     * 获取登录请求URL
     * <p>
     * 规则：{支付服务器地址}/netpay/login/{渠道参数名}/
     *
     * @param sdkname - 渠道参数名
     * @return
     */
    private static String getOnlineLoginUrl(final String sdkname) {

        // For example, sdkname "abc" gives OLHost + "/netpay/login/abc/".
        String url = CKSDK.getInstance().getOLHost() +
                "/netpay/login/" + sdkname + "/";
        LogUtil.iT("", "网游登录地址： " + url);

        return url;
    }
}

/*
 * Sends an account-binding request for one third-party platform and reports the outcome to the
 * attached BindAccountDialog. bind records the context and platform type, then picks a
 * platform-specific method. That method builds a request from the user's id and token, the
 * platform credential and optional role fields, and hands it to AccountNetApi. All platforms share
 * the single listener field, which reads the recorded platform type when the response arrives, so
 * the type it reports is whichever bind call last set it. Results reach the view only while mView
 * is non-null.
 */
package com.aq.sdk.account.presenter;

import android.app.Activity;

import com.aq.sdk.account.base.presenter.BasePresenter;
import com.aq.sdk.account.bean.PlatformBean;
import com.aq.sdk.account.bean.RoleInfo;
import com.aq.sdk.account.bean.UserInfo;
import com.aq.sdk.account.constants.PlatformType;
import com.aq.sdk.account.dialog.BindAccountDialog;
import com.aq.sdk.account.network.AccountNetApi;
import com.aq.sdk.account.network.bean.BindFacebookRequestData;
import com.aq.sdk.account.network.bean.BindGoogleRequestData;
import com.aq.sdk.account.network.bean.BindLineRequestData;
import com.aq.sdk.account.network.bean.BindPgsRecallRequestData;
import com.aq.sdk.account.network.bean.BindTwitterRequestData;
import com.aq.sdk.account.network.bean.BindVkRequestData;
import com.aq.sdk.base.interfaces.ITaskListener;
import com.aq.sdk.base.model.ResponseResult;
import com.aq.sdk.base.utils.ResUtil;

public class BindAccountPresenter extends BasePresenter<BindAccountDialog> {

    /**
     * Kept from the latest bind call so the shared listener can load the network error text, and
     * can skip reporting once the activity is finishing.
     */
    private Activity mContext;

    /**
     * Stores the context and type before dispatching, because the listener reads both later. Each
     * branch dereferences userInfo and platformBean, so they must be non-null; roleInfo may be
     * null. A type outside the seven listed sends nothing and the view is never called back,
     * though the type is still recorded.
     */
    public void bind(Activity context, PlatformType platformType, PlatformBean platformBean, UserInfo userInfo,RoleInfo roleInfo) {
        mContext = context;
        setLoginType(platformType);
        if (platformType == PlatformType.LINE) {
            bindLine(context, platformBean, userInfo, roleInfo);
        } else if (platformType == PlatformType.GOOGLE) {
            bindGoogle(context, platformBean, userInfo,roleInfo);
        } else if (platformType == PlatformType.FACEBOOK) {
            bindFacebook(context,platformBean,userInfo,roleInfo);
        } else if (platformType == PlatformType.TWITTER) {
            bindTwitter(context,platformBean,userInfo,roleInfo);
        } else if (platformType == PlatformType.PGS) {
            bindPgs(context, platformBean, userInfo,roleInfo);
        }else if (platformType == PlatformType.VK) {
            bindVk(context, platformBean, userInfo,roleInfo);
        }else if(platformType == PlatformType.PGS_RECALL){
            bindPgsRecall(context,platformBean,userInfo,roleInfo);
        }
    }

    private void bindPgsRecall(final Activity context, PlatformBean platformBean, UserInfo userInfo,RoleInfo roleInfo){
        BindPgsRecallRequestData requestData=getPgsRecallRequest(platformBean,userInfo,roleInfo);
        AccountNetApi.bindPgsRecall(context, requestData, listener);
    }

    private BindPgsRecallRequestData getPgsRecallRequest(PlatformBean platformBean, UserInfo userInfo,RoleInfo roleInfo){
        // PGS recall sends the platform secret in place of an access token.
        BindPgsRecallRequestData requestData=new BindPgsRecallRequestData(userInfo.userId,userInfo.token,platformBean.getSecret());

        // With a null roleInfo the role id, server id and from-area stay unset; otherwise
        // originalServerId becomes the from-area field, the same mapping every builder in this
        // class uses.
        if(roleInfo!=null){
            requestData.setRoleId(roleInfo.roleId);
            requestData.setServerId(roleInfo.serverId);
            requestData.setFromArea(roleInfo.originalServerId);
        }
        return requestData;
    }

    private void bindVk(final Activity context, PlatformBean platformBean, UserInfo userInfo,RoleInfo roleInfo) {
        BindVkRequestData requestData = getVkRequestData(platformBean, userInfo,roleInfo);
        AccountNetApi.bindVk(context, requestData, listener);
    }

    private BindVkRequestData getVkRequestData(PlatformBean platformBean, UserInfo userInfo,RoleInfo roleInfo) {
        BindVkRequestData requestData = new BindVkRequestData(userInfo.userId, userInfo.token, platformBean.getAccessToken());

        if (roleInfo != null) {
            requestData.setRoleId(roleInfo.roleId);
            requestData.setServerId(roleInfo.serverId);
            requestData.setFromArea(roleInfo.originalServerId);
        }

        return requestData;
    }

    private void bindPgs(final Activity context, PlatformBean platformBean, UserInfo userInfo,RoleInfo roleInfo) {
        // PGS reuses the Google request builder, so it sends the same fields as a Google bind,
        // access token included, only to a different AccountNetApi endpoint.
        AccountNetApi.bindPgs(context, getBindGoogleRequestData(platformBean, userInfo,roleInfo), listener);
    }

    private void bindTwitter(final Activity context, PlatformBean platformBean, UserInfo userInfo,RoleInfo roleInfo) {
        AccountNetApi.bindTwitter(context, getBindTwitterRequestData(platformBean, userInfo,roleInfo), listener);
    }

    private BindTwitterRequestData getBindTwitterRequestData(PlatformBean platformBean, UserInfo userInfo,RoleInfo roleInfo) {
        // Twitter is the only builder here that sends both the access token and the secret.
        BindTwitterRequestData requestData = new BindTwitterRequestData(userInfo.userId, userInfo.token, platformBean.getAccessToken(),platformBean.getSecret());

        if (roleInfo != null) {
            requestData.setRoleId(roleInfo.roleId);
            requestData.setServerId(roleInfo.serverId);
            requestData.setFromArea(roleInfo.originalServerId);
        }

        return requestData;
    }

    private void bindFacebook(final Activity context, PlatformBean platformBean, UserInfo userInfo,RoleInfo roleInfo) {
        AccountNetApi.bindFacebook(context, getBindFacebookRequestData(platformBean, userInfo,roleInfo), listener);
    }

    private BindFacebookRequestData getBindFacebookRequestData(PlatformBean platformBean, UserInfo userInfo,RoleInfo roleInfo) {
        BindFacebookRequestData requestData = new BindFacebookRequestData(userInfo.userId, userInfo.token, platformBean.getAccessToken());

        if (roleInfo != null) {
            requestData.setRoleId(roleInfo.roleId);
            requestData.setServerId(roleInfo.serverId);
            requestData.setFromArea(roleInfo.originalServerId);
        }

        return requestData;
    }

    private void bindLine(final Activity context, PlatformBean platformBean, UserInfo userInfo,RoleInfo roleInfo) {
        AccountNetApi.bindLine(context, getBindLineRequestData(platformBean, userInfo,roleInfo), listener);
    }

    private BindLineRequestData getBindLineRequestData(PlatformBean platformBean, UserInfo userInfo,RoleInfo roleInfo) {

        BindLineRequestData requestData = new BindLineRequestData(userInfo.userId, userInfo.token, platformBean.getAccessToken());

        if (roleInfo != null) {
            requestData.setRoleId(roleInfo.roleId);
            requestData.setServerId(roleInfo.serverId);
            requestData.setFromArea(roleInfo.originalServerId);
        }

        return requestData;
    }

    private void bindGoogle(final Activity context, PlatformBean platformBean, UserInfo userInfo,RoleInfo roleInfo) {
        AccountNetApi.bindGoogle(context, getBindGoogleRequestData(platformBean, userInfo,roleInfo), listener);
    }

    private BindGoogleRequestData getBindGoogleRequestData(PlatformBean platformBean, UserInfo userInfo,RoleInfo roleInfo) {
        BindGoogleRequestData requestData = new BindGoogleRequestData(userInfo.userId, userInfo.token, platformBean.getAccessToken());

        if (roleInfo != null) {
            requestData.setRoleId(roleInfo.roleId);
            requestData.setServerId(roleInfo.serverId);
            requestData.setFromArea(roleInfo.originalServerId);
        }

        return requestData;
    }

    /**
     * Handles responses for every platform. onSuccess only means a response came back:
     * result.success() separates a bound account, whose UserInfo goes to the view, from a
     * server-side refusal, whose code and tips are passed on unchanged.
     */
    ITaskListener<UserInfo> listener = new ITaskListener<UserInfo>() {
        @Override
        public void onSuccess(ResponseResult<UserInfo> result) {
            if (result.success()) {
                bindSuccess(getLoginType(), result.data);
            } else {
                bindFail(getLoginType(), result.code, result.tips);
            }
        }

        @Override
        public void onFailed(Throwable throwable) {
            // Transport failures use a fixed code and the text of the base_net_tips_text string
            // resource. When the activity is null or finishing, such a failure is dropped
            // silently, while server responses are still delivered.
            if (mContext != null && !mContext.isFinishing()) {
                bindFail(getLoginType(), "1A0001", ResUtil.getStringValue(mContext, "base_net_tips_text"));
            }
        }
    };

    /**
     * Forwards to the view only when one is attached; with mView null the result is discarded.
     */
    private void bindSuccess(PlatformType loginType, UserInfo userInfo) {
        if (mView != null) {
            mView.bindSuccess(loginType, userInfo);
        }
    }

    private void bindFail(PlatformType loginType, String errorCode, String tips) {
        if (mView != null) {
            mView.bindFail(loginType, errorCode, tips);
        }
    }

    /**
     * Written only by setLoginType at the start of bind and read by the listener, so it stays null
     * until the first bind call.
     */
    private PlatformType mPlatformType;

    /**
     * Returns the platform of the latest bind call, or null before any.
     */
    public PlatformType getLoginType() {
        return mPlatformType;
    }

    private void setLoginType(PlatformType loginType) {
        this.mPlatformType = loginType;
    }
}

/*
 * Reward-placement rotator that sets its own storage key and maps mopub and ironsource entries to
 * reward adapter classes, attaching the shared listener so that rotation and app callbacks run
 * through the base class.
 */
package com.ck.sdk.acd;

import android.app.Activity;
import android.text.TextUtils;

import com.ck.sdk.acd.acdbean.CKACDBean;
import com.ck.sdk.adapter.CKACdAdapter;
import com.ck.sdk.utils.LogUtil;

/**
 * Description: 激励视频接口类
 */

public class CKRewardACDVideoAllSDK extends CKBaseAcdAllSDK {

    public CKRewardACDVideoAllSDK(Activity context) {
        super(context);
    }


    @Override
    protected void initData() {
        // The _rv suffix keeps this type's rotation state apart from the _cv store, so the same
        // placeId can be used by both types without either overwriting the other's index.
        videoShowedData = "videoShowedData_rv";
    }


    @Override
    public CKACdAdapter initAcd(CKACDBean acdBean, String placeId) {
        LogUtil.iT(TAG, "initAcd Name=" + acdBean.getName());
        CKACdAdapter adapter = null;
        if (TextUtils.isEmpty(acdBean.getAppId())){
            LogUtil.iT(TAG, acdBean.getName()+" appid 为空，请检查配置");
            return null;
        }

        // Names that match no case, like an empty appId above, yield null, which the base class
        // counts as a failed load and rotates past.
        switch (acdBean.getName()) {
            case CKCons.MOPUB:
                adapter = loadAcdObj(acdBean, "com.ck.sdk.acd.RewardMopub", placeId);
                break;
            case CKCons.IRONSOURCE:
                adapter = loadAcdObj(acdBean, "com.ck.sdk.acd.RewardIronsource", placeId);
                break;
        }
        if (adapter != null) {
            adapter.setAcdListener(adListener);
        }
        return adapter;

    }
}

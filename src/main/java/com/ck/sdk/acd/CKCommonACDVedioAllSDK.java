/*
 * Concrete rotator that gives its placements a separate storage key and builds adapters by
 * platform name, loading the matching com.ck.sdk classes through loadAcdObj and wiring each one to
 * the shared adListener.
 */
package com.ck.sdk.acd;

import android.app.Activity;
import android.text.TextUtils;

import com.ck.sdk.acd.acdbean.CKACDBean;
import com.ck.sdk.adapter.CKACdAdapter;
import com.ck.sdk.utils.LogUtil;

public class CKCommonACDVedioAllSDK extends CKBaseAcdAllSDK {

    public CKCommonACDVedioAllSDK(Activity context) {
        super(context);
    }


    @Override
    protected void initData() {
        // The _cv suffix keeps this type's rotation state apart from the _rv store.
        videoShowedData = "videoShowedData_cv";
    }



    @Override
    public CKACdAdapter initAcd(CKACDBean acdBean, String placeId) {
        LogUtil.iT(TAG, "initAcd Name=" + acdBean.getName());
        CKACdAdapter adapter = null;
        // A null return here reaches loadAdDelayed, which treats it as a load failure and moves on
        // to the next platform.
        if (TextUtils.isEmpty(acdBean.getAppId())){
            LogUtil.iT(TAG, acdBean.getName()+" appid 为空，请检查配置");
            return null;
        }

        // Names other than these two leave adapter null, with the same failure outcome.
        switch (acdBean.getName()) {
            case CKCons.MOPUB:
                adapter = loadAcdObj(acdBean, "com.ck.sdk.Mopub", placeId);
                break;

            case CKCons.IRONSOURCE:
                adapter = loadAcdObj(acdBean, "com.ck.sdk.Ironsource", placeId);
                break;
        }
        //保存acdaddapter的监听，获取回调
        if (adapter != null) {
            adapter.setAcdListener(adListener);
        }

        return adapter;

    }


}

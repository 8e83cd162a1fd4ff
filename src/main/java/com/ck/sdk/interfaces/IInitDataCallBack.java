/*
 * Callback receiving either an error message or the loaded InitDataBean.
 */
package com.ck.sdk.interfaces;

import com.ck.sdk.bean.InitDataBean;

public interface IInitDataCallBack {

    void onFailed(String error);

    void onSuccess(InitDataBean data);

}

package com.aq.sdk.base.init.interfaces;

import com.aq.sdk.base.init.model.InitResponseData;

public interface IInitDataCallBack {

    void onSuccess(InitResponseData initResponseData);

    /**
     * The player chose to leave instead of retrying a failed init.
     */
    void onExit();
}

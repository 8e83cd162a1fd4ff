/*
 * Outcome of getFbPicture, handed to FbUtil: JSON on success, else a message.
 */
package com.aq.sdk.callback;

import org.json.JSONObject;

public interface IFbPictureCallBack {
    void fbPictureSuccess(JSONObject json);

    void fbPictureFail(String msg);
}

/*
 * Adapts VK ID sign-in to the account module's platform adapter: init stores the activity and
 * parameters and starts the VK SDK, while login, bind and switchAccount all run the same VK
 * authorization. Results go to PlatformManager, and event codes go to AccountEventManager. Each VK
 * call is skipped unless a VK client id is configured.
 */
package com.aq.sdk.account.platform

import android.app.Activity
import android.text.TextUtils
import com.aq.sdk.account.bean.AccountParameter
import com.aq.sdk.account.bean.PlatformBean
import com.aq.sdk.account.constants.PlatformType
import com.aq.sdk.account.internal.AccountEventManager
import com.aq.sdk.account.internal.PlatformManager
import com.aq.sdk.account.platform.adapter.PlatformAdapter
import com.aq.sdk.base.utils.LogUtil
import com.aq.sdk.base.utils.ResUtil
import com.vk.id.AccessToken
import com.vk.id.VKID
import com.vk.id.VKIDAuthFail
import com.vk.id.auth.VKIDAuthCallback
import com.vk.id.auth.VKIDAuthParams
import com.vk.id.logout.VKIDLogoutCallback
import com.vk.id.logout.VKIDLogoutFail
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * description: VK platform
 */
class VkPlatForm : PlatformAdapter() {
    /**
     * Set in init. The failure path of login reads it, and that path can run only after init,
     * because supportVk needs the parameter that init also sets.
     */
    private lateinit var mContext : Activity
    private var parameter : AccountParameter? = null

    override fun init(context : Activity, parameter : AccountParameter) {
        this.mContext = context
        this.parameter = parameter

        LogUtil.iT(TAG, "init:${this.parameter?.vkIdClientId}")
        if(supportVk()){
            VKID.init(context)
        }
    }

    override fun login() {
        LogUtil.iT(TAG, "login")
        if(supportVk()) {
            // GlobalScope ties the coroutine to no lifecycle, so a pending authorization is not
            // cancelled when the activity finishes.
            GlobalScope.launch {
                val params = VKIDAuthParams {
                    scopes = setOf("phone", "email")
                }

                // Event 146 marks the start of the attempt, 147 a success and 148 a failure. Only
                // the failure event carries the SDK's own description; the caller gets code A0001
                // with a localized message instead.
                AccountEventManager.getInstance().submitEvent(146)
                VKID.instance.authorize(object : VKIDAuthCallback {
                    override fun onAuth(accessToken: AccessToken) {
                        // Works with successful authorization.
                        LogUtil.iT(TAG, "login onAuth:${accessToken.userID}")
                        LogUtil.iT(TAG, "login onAuth:${accessToken.userData}")
                        // The user id is turned into a string and sent with the id token.
                        PlatformManager.getInstance()
                            .authoriseSuccess(
                                PlatformType.VK,
                                PlatformBean("${accessToken.userID}", accessToken.idToken)
                            )
                        AccountEventManager.getInstance().submitEvent(147)
                    }

                    override fun onFail(fail: VKIDAuthFail) {
                        // Works with error on authorization.
                        LogUtil.iT(TAG, "login onFail:${fail.description}")
                        AccountEventManager.getInstance().submitEvent(148, "A0001", fail.description)
                        PlatformManager.getInstance().authoriseFail("A0001", ResUtil.getStringValue(mContext, "account_string_authorize_fail"))
                    }
                }, params)
            }
        }
    }

    override fun logout() {
        LogUtil.iT(TAG, "logout")
        if(supportVk()) {
            GlobalScope.launch {
                VKID.instance.logout(object : VKIDLogoutCallback {
                    override fun onSuccess() {
                        LogUtil.iT(TAG, "logout onSuccess:")
                    }

                    override fun onFail(fail: VKIDLogoutFail) {
                        LogUtil.iT(TAG, "logout onFail:${fail.toString()}")
                    }
                })
            }
        }
    }

    override fun bind(formCenter: Boolean) {
        LogUtil.iT(TAG, "bind")
        // formCenter is ignored, so binding runs the same authorization as login.
        login()
    }

    override fun switchAccount() {
        LogUtil.iT(TAG, "switchAccount")
        login()
    }

    /**
     * Returns false before init, because parameter is still null, and also when the client id is
     * empty.
     */
    private fun supportVk(): Boolean {
        return !TextUtils.isEmpty(parameter?.vkIdClientId)
    }

    companion object {
        val TAG = VkPlatForm::class.java.simpleName
        /**
         * Exposes TYPE as a static field for Java callers, while TAG stays reachable from Java
         * only through the Companion getter.
         */
        @JvmField
        val TYPE = PlatformType.VK
    }
}

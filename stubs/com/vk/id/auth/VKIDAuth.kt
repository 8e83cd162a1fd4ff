/*
 * Stand-in for VK ID SDK 2.x's com.vk.id.auth: VKIDAuthCallback and VKIDAuthParams (built as VKIDAuthParams { scopes = ... }).
 */
package com.vk.id.auth

import com.vk.id.AccessToken
import com.vk.id.VKIDAuthFail

interface VKIDAuthCallback {
    fun onAuth(accessToken: AccessToken)

    fun onFail(fail: VKIDAuthFail)
}

class VKIDAuthParams internal constructor(val scopes: Set<String>) {
    class Builder {
        var scopes: Set<String> = emptySet()
    }
}

fun VKIDAuthParams(initializer: VKIDAuthParams.Builder.() -> Unit): VKIDAuthParams =
    VKIDAuthParams(VKIDAuthParams.Builder().apply(initializer).scopes)

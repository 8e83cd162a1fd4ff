/*
 * Stand-in for VK ID SDK 2.x's com.vk.id.logout: VKIDLogoutCallback and VKIDLogoutFail.
 */
package com.vk.id.logout

interface VKIDLogoutCallback {
    fun onSuccess()

    fun onFail(fail: VKIDLogoutFail)
}

sealed class VKIDLogoutFail(val description: String) {
    class NotAuthenticated(description: String) : VKIDLogoutFail(description) {
        override fun toString() = "NotAuthenticated($description)"
    }
}

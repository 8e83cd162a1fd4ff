/*
 * Stand-in for VK ID SDK 2.x (com.vk.id): VKID, its AccessToken, VKIDUser and VKIDAuthFail. authorize signs in the
 * stand-in VK user of this app (id derived from the package name) with a fresh token and an ID token shaped like
 * a JWT (unsigned); logout clears it. Both answer their callbacks on the main thread. Kotlin, as the SDK and its
 * caller are: the calls are suspend funs, run by the caller in a coroutine.
 */
package com.vk.id

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.util.Log
import com.vk.id.auth.VKIDAuthCallback
import com.vk.id.auth.VKIDAuthParams
import com.vk.id.logout.VKIDLogoutCallback
import com.vk.id.logout.VKIDLogoutFail
import java.util.UUID

class VKID private constructor(private val packageName: String) {
    @Volatile
    private var token: AccessToken? = null

    suspend fun authorize(callback: VKIDAuthCallback, params: VKIDAuthParams = VKIDAuthParams {}) {
        val userId = packageName.hashCode().toLong() and 0x7fffffffL
        val now = System.currentTimeMillis() / 1000
        val claims = "{\"iss\":\"VK\",\"sub\":\"$userId\",\"aud\":\"$packageName\",\"scope\":\"${params.scopes.joinToString(" ")}\",\"iat\":$now}"
        val idToken = b64("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + b64(claims) + "."
        val user = VKIDUser(
            firstName = "VK",
            lastName = "User$userId",
            phone = if ("phone" in params.scopes) "+7000${userId % 10000000}" else null,
            email = if ("email" in params.scopes) "vk$userId@example.com" else null,
        )
        val accessToken = AccessToken(UUID.randomUUID().toString().replace("-", ""), userId, idToken, user)
        token = accessToken
        Log.i(TAG, "authorize user:$userId scopes:${params.scopes}")
        main { callback.onAuth(accessToken) }
    }

    suspend fun logout(callback: VKIDLogoutCallback) {
        val had = token
        token = null
        Log.i(TAG, "logout, was signed in:${had != null}")
        main {
            if (had != null) callback.onSuccess() else callback.onFail(VKIDLogoutFail.NotAuthenticated("Not authorized"))
        }
    }

    companion object {
        private const val TAG = "StubVKID"

        lateinit var instance: VKID
            private set

        fun init(context: Context) {
            instance = VKID(context.packageName)
        }

        private fun main(block: () -> Unit) {
            Handler(Looper.getMainLooper()).post(block)
        }

        private fun b64(s: String): String =
            Base64.encodeToString(s.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
    }
}

class AccessToken(val token: String, val userID: Long, val idToken: String?, val userData: VKIDUser)

data class VKIDUser(val firstName: String, val lastName: String, val phone: String?, val email: String?)

abstract class VKIDAuthFail(val description: String)

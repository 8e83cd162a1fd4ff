/*
 * Stand-in for the VK SDK 2.x's com.vk.api.sdk.auth.VKScope.
 */
package com.vk.api.sdk.auth;

public enum VKScope {
    WALL, PHOTOS
}

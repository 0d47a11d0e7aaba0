/*
 * Holds the profile fields parsed from a VK users.get response.
 */
package com.zalsabex.sdk.plugin.impl.vk.share

class VKUser(
    val avatarUrl: String,
    val firstName: String,
    val lastName: String,
    val screenName: String,
)

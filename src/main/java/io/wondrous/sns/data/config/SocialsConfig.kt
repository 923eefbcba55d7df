/*
 * Declares lookups for social platforms: a switch, the platform list, per-platform URL and
 * follower count, connection state and user name.
 */
package io.wondrous.sns.data.config

interface SocialsConfig {
    fun isEnabled(): Boolean

    fun getProfileUrl(platform: String): String

    fun getPlatforms(): List<String>

    fun getFollowerCount(platform: String): Int

    fun isConnected(): Boolean

    fun getUserName(): String?
}

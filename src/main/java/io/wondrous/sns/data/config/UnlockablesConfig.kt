/*
 * Declares unlockable lists, looked up by a nullable tag or for preview, and which of the three
 * UnlockSource values applies.
 */
package io.wondrous.sns.data.config

interface UnlockablesConfig {

    fun getUnlockables(tag: String?): List<String>

    fun getPreviewUnlockables(): List<String>

    fun getUnlockSource(): UnlockSource

    enum class UnlockSource {
        DUAL_READ,
        VIP_ONLY,
        INVENTORY_ONLY,
    }
}

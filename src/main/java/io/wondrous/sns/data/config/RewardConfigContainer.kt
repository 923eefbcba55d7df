package io.wondrous.sns.data.config

interface RewardConfigContainer {
    val rewards: ArrayList<RewardAdConfig>
    val count: Int
    val isEnabled: Boolean
    /**
     * The caller supplies the fallback, so the returned String is never null.
     */
    fun getString(key: String, default: String): String
}

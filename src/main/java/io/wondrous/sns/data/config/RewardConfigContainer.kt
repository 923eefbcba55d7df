package io.wondrous.sns.data.config

interface RewardConfigContainer {
    fun getRewards(): ArrayList<out RewardConfigContainer>
    fun getCount(): Int
    fun isEnabled(): Boolean
    /**
     * The caller supplies the fallback, which may be null.
     */
    fun getString(key: String, default: String?): String?
}

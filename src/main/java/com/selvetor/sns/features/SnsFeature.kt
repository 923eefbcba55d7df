/*
 * Lists the feature flags, each marking whether it belongs to the default enabled set built by
 * SnsFeatures.defaultFeatures.
 */
package com.selvetor.sns.features

public enum class SnsFeature(
    private val incubating: Boolean = false,
    public val enabledByDefault: Boolean = false
) {

    LEVELS(enabledByDefault = true),
    NEXT_DATE(enabledByDefault = true),
    VIDEO_CALL(enabledByDefault = true),
    LAST_WEEKS_TOP_FANS(enabledByDefault = true),
    REWARDS_MENU(enabledByDefault = true),
    SAFETY_PLEDGE(enabledByDefault = true),
    TABBED_ACCOUNT_RECHARGE(enabledByDefault = true),
    CONTESTS(enabledByDefault = true),
    MULTI_GUEST(enabledByDefault = true),
    NEXT_GUEST(enabledByDefault = true),
    /**
     * Incubating entries leave enabledByDefault false, so they stay out of the default set.
     */
    PROFILE_ROADBLOCK(incubating = true),
    MATCH(enabledByDefault = true),
    TOOLS_MY_DETAILS(incubating = true),
    CHALLENGES(enabledByDefault = true),
    STREAM_TAGGING(enabledByDefault = true),
    /**
     * Explicitly false, matching the default value, so this flag is also absent from the default
     * set.
     */
    LIVE_VERIFICATION(enabledByDefault = false)
    ;
}

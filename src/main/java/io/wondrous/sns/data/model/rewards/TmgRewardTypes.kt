/*
 * Lists the built-in reward providers, each pairing an apiName with a category as a RewardType.
 * Because of this pairing, matchesProviderName accepts "fyber.offerwall" for FYBER. Two entries
 * share the offerwall category, and the others use rewardedVideo, survey and game.
 */
package io.wondrous.sns.data.model.rewards

import androidx.annotation.RestrictTo

@Deprecated("Enum will be replaced with RewardType interface instances or RewardTypes collection object.")
@RestrictTo
enum class TmgRewardTypes(
        override val apiName: String,
        override val category: String
) : RewardType {
    /**
     * RewardType.defaultType points to this entry.
     */
    REWARDEDVIDEO(
            apiName = "mopub",
            category = RewardType.rewardedVideoType
    ),

    FYBER(
            apiName = "fyber",
            category = RewardType.offerwallType
    ),

    IRONSOURCE(
            apiName = "ironsource",
            category = RewardType.offerwallType
    ),

    THEOREMREACH(
            apiName = "theoremreach",
            category = "survey"
    ),

    ADJOE(
            apiName = "adjoe",
            category = "game"
    );

    init {
        if (category == null) {
            "Category must not be null for $apiName: $category"
                    .let { throw IllegalArgumentException(it) }
        }
    }
}

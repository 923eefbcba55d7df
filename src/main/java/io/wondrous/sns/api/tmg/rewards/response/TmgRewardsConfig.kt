package io.wondrous.sns.api.tmg.rewards.response

import json.JsonField

/**
 * To be replaced with ConfigContainer
 */
@Deprecated("To be replaced with ConfigContainer")
data class TmgRewardsConfig(
    @JsonField("offers") val offers: Offers,
    @JsonField("placements") val placements: Placements?,
    @JsonField("timeToLiveSeconds") val timeToLiveSeconds: Long
) {
    /**
     * These objects will become more abstract.
     */
    @Deprecated("These objects will become more abstract.")
    data class Placements(
            @JsonField("menu") val menu: Menu?,
            @JsonField("live") val live: PlacementConfig?,
            @JsonField("live_gifts") val liveGifts: PlacementConfig?,
            @JsonField("chat") val chat: PlacementConfig?,
            @JsonField("chat_gifts") val chatGifts: PlacementConfig?,
            @JsonField("me_credits") val meCredits: PlacementConfig?
    ) {
        /**
         * offers is never null but may be empty.
         */
        data class Menu(
                @JsonField("offers") val offers: List<String>
        )

        /**
         * Only iconOfferAmount has a default (0); every other field is a required constructor
         * argument. The two tooltip times are separate Long values in seconds, and nothing here
         * orders them against each other. No range is enforced on chanceToShow.
         */
        data class PlacementConfig(
                @JsonField("menu") val menu : Menu,
                @JsonField("softDismissTooltipAfterSeconds")
                val softDismissTooltipAfterSeconds: Long,
                @JsonField("hardDismissTooltipAfterSeconds")
                val hardDismissTooltipAfterSeconds: Long,
                @JsonField("iconPaths") val iconPaths: List<String>,
                @JsonField("chanceToShow") val chanceToShow: Float,
                @JsonField("iconOfferAmount") val iconOfferAmount: Int = 0
        )
    }

    /**
     * These objects will become more abstract.
     */
    @Deprecated("These objects will become more abstract")
    data class Offers(
            @JsonField("mopub") val mopub: Mopub?,
            @JsonField("fyber") val fyber: Fyber?,
            @JsonField("ironsource") val ironsource: Ironsource?,
            @JsonField("theoremreach") val theoremreach: TheoremReach?,
            @JsonField("adjoe") val adjoe: AdJoe?
    ) {
        data class Mopub(
                @JsonField("adUnitId") val adUnitId: String,
                @JsonField("availableViews") val availableViews: Int,
                @JsonField("amount") val amount: Int,
                @JsonField("placements") val placements: List<Placement>?
        ) {
            /**
             * Here every field except name is nullable, unlike the Mopub fields, so a placement
             * may carry nothing but its name.
             */
            data class Placement(
                    @JsonField("name") val name: String,
                    @JsonField("adUnitId") val adUnitId: String?,
                    @JsonField("availableViews") val availableViews: Int?,
                    @JsonField("showCountdown") val showCountdown: Boolean?,
                    @JsonField("bidding") val bidding: Bidding?
            )

            /**
             * A null providers list is distinct from an empty one.
             */
            data class Bidding(
                    @JsonField("timeoutMillis") val timeoutMillis: Long,
                    @JsonField("providers") val providers: List<Partner>?
            ) {

                /**
                 * Every field has a default, so Partner() can be built with no arguments. A
                 * missing name or key is the empty string rather than null, so callers must test
                 * for emptiness, not null.
                 */
                data class Partner(
                        @JsonField("name") val name: String = "",
                        @JsonField("appKey") val appKey: String = "",
                        @JsonField("adUnitId") val adUnitId: String = "",
                        @JsonField("enableLocation") val enableLocation: Boolean = false,
                        @JsonField("enableTestMode") val enableTestMode: Boolean = false
                )
            }
        }

        data class Fyber(
                @JsonField("appKey") val appKey: String,
                @JsonField ("adUnitId") val adUnitId: String,
                @JsonField("placements") val placements: List<Placement>?
        ) {
            /**
             * enabled is a nullable Boolean, so true, false and absent are three distinct states.
             */
            data class Placement(
                    @JsonField("name") val name: String,
                    @JsonField("enabled") val enabled: Boolean?
            )
        }

        /**
         * Fyber, Ironsource, TheoremReach and AdJoe have the same shape but are separate nested
         * types, so a change to one Placement does not carry over to the others.
         */
        data class Ironsource(
                @JsonField("appKey") val appKey: String,
                @JsonField ("adUnitId") val adUnitId: String,
                @JsonField("placements") val placements: List<Placement>?
        ) {
            data class Placement(
                    @JsonField("name") val name: String,
                    @JsonField("enabled") val enabled: Boolean?
            )
        }

        data class TheoremReach(
                @JsonField("appKey") val appKey: String,
                @JsonField ("adUnitId") val adUnitId: String,
                @JsonField("placements") val placements: List<Placement>?
        ) {
            data class Placement(
                    @JsonField("name") val name: String,
                    @JsonField("enabled") val enabled: Boolean?
            )
        }

        data class AdJoe(
                @JsonField("appKey") val appKey: String,
                @JsonField ("adUnitId") val adUnitId: String,
                @JsonField("placements") val placements: List<Placement>?
        ) {
            data class Placement(
                    @JsonField("name") val name: String,
                    @JsonField("enabled") val enabled: Boolean?
            )
        }
    }
}

/*
 * Describes the rewards configuration payload as a tree of immutable data classes. Each field is
 * bound to a JSON key by Gson's @SerializedName, so property names can differ from the wire names;
 * for example, liveGifts reads "live_gifts". The root holds per-provider offer settings, optional
 * placement settings and a time-to-live in whole seconds. Nothing here computes or validates, so
 * callers must handle every nullable branch themselves.
 */
package io.wondrous.sns.api.tmg.rewards.response

import com.google.gson.annotations.SerializedName

/**
 * To be replaced with ConfigContainer
 */
@Deprecated("To be replaced with ConfigContainer")
data class TmgRewardsConfig(
    @SerializedName("offers") val offers: Offers,
    @SerializedName("placements") val placements: Placements?,
    @SerializedName("timeToLiveSeconds") val timeToLiveSeconds: Long
) {
    /**
     * These objects will become more abstract.
     */
    @Deprecated("These objects will become more abstract.")
    data class Placements(
            @SerializedName("menu") val menu: Menu?,
            @SerializedName("live") val live: PlacementConfig?,
            @SerializedName("live_gifts") val liveGifts: PlacementConfig?,
            @SerializedName("chat") val chat: PlacementConfig?,
            @SerializedName("chat_gifts") val chatGifts: PlacementConfig?,
            @SerializedName("me_credits") val meCredits: PlacementConfig?
    ) {
        /**
         * Offer entries are plain strings, and this one type serves both the top-level menu and
         * the menu inside every PlacementConfig.
         */
        data class Menu(
                @SerializedName("offers") val offers: List<String>
        )

        /**
         * The two tooltip delays are whole seconds held as Longs, and chanceToShow is a Float
         * whose range is not checked here. iconOfferAmount is the only field with a default, and
         * that default is 0, the same value an absent int gets on the JVM.
         */
        data class PlacementConfig(
                @SerializedName("menu") val menu : Menu,
                @SerializedName("softDismissTooltipAfterSeconds")
                val softDismissTooltipAfterSeconds: Long,
                @SerializedName("hardDismissTooltipAfterSeconds")
                val hardDismissTooltipAfterSeconds: Long,
                @SerializedName("iconPaths") val iconPaths: List<String>,
                @SerializedName("chanceToShow") val chanceToShow: Float,
                @SerializedName("iconOfferAmount") val iconOfferAmount: Int = 0
        )
    }

    /**
     * These objects will become more abstract.
     */
    @Deprecated("These objects will become more abstract")
    data class Offers(
            @SerializedName("mopub") val mopub: Mopub?,
            @SerializedName("fyber") val fyber: Fyber?,
            @SerializedName("ironsource") val ironsource: Ironsource?,
            @SerializedName("theoremreach") val theoremreach: TheoremReach?,
            @SerializedName("adjoe") val adjoe: AdJoe?
    ) {
        /**
         * Unlike the other providers, Mopub carries availableViews and amount at the provider
         * level. Each Placement also has nullable adUnitId and availableViews of its own alongside
         * these.
         */
        data class Mopub(
                @SerializedName("adUnitId") val adUnitId: String,
                @SerializedName("availableViews") val availableViews: Int,
                @SerializedName("amount") val amount: Int,
                @SerializedName("placements") val placements: List<Placement>?
        ) {
            /**
             * name is the only non-null key. showCountdown and bidding are nullable, so an absent
             * value stays distinct from false or from an empty bidding setup.
             */
            data class Placement(
                    @SerializedName("name") val name: String,
                    @SerializedName("adUnitId") val adUnitId: String?,
                    @SerializedName("availableViews") val availableViews: Int?,
                    @SerializedName("showCountdown") val showCountdown: Boolean?,
                    @SerializedName("bidding") val bidding: Bidding?
            )

            /**
             * timeoutMillis is in milliseconds, unlike the second-based fields elsewhere in this
             * config. providers may be null as well as empty.
             */
            data class Bidding(
                    @SerializedName("timeoutMillis") val timeoutMillis: Long,
                    @SerializedName("providers") val providers: List<Partner>?
            ) {

                /**
                 * Every parameter has a default, so Kotlin also emits a no-argument constructor. A
                 * deserializer that uses it fills missing keys with empty strings and false rather
                 * than null.
                 */
                data class Partner(
                        @SerializedName("name") val name: String = "",
                        @SerializedName("appKey") val appKey: String = "",
                        @SerializedName("adUnitId") val adUnitId: String = "",
                        @SerializedName("enableLocation") val enableLocation: Boolean = false,
                        @SerializedName("enableTestMode") val enableTestMode: Boolean = false
                )
            }
        }

        /**
         * Fyber, Ironsource, TheoremReach and AdJoe share one shape: an appKey, an adUnitId and an
         * optional list of named placements.
         */
        data class Fyber(
                @SerializedName("appKey") val appKey: String,
                @SerializedName("adUnitId") val adUnitId: String,
                @SerializedName("placements") val placements: List<Placement>?
        ) {
            /**
             * enabled is a nullable Boolean, so a placement may state true, false or nothing at
             * all.
             */
            data class Placement(
                    @SerializedName("name") val name: String,
                    @SerializedName("enabled") val enabled: Boolean?
            )
        }

        /**
         * Ironsource has the same fields as Fyber but declares its own nested Placement, so the
         * two placement types are distinct and cannot be passed for each other.
         */
        data class Ironsource(
                @SerializedName("appKey") val appKey: String,
                @SerializedName("adUnitId") val adUnitId: String,
                @SerializedName("placements") val placements: List<Placement>?
        ) {
            data class Placement(
                    @SerializedName("name") val name: String,
                    @SerializedName("enabled") val enabled: Boolean?
            )
        }

        /**
         * Like the other providers, TheoremReach declares its own Placement type rather than
         * sharing one.
         */
        data class TheoremReach(
                @SerializedName("appKey") val appKey: String,
                @SerializedName("adUnitId") val adUnitId: String,
                @SerializedName("placements") val placements: List<Placement>?
        ) {
            data class Placement(
                    @SerializedName("name") val name: String,
                    @SerializedName("enabled") val enabled: Boolean?
            )
        }

        /**
         * AdJoe has the same shape, and its placements list may be null as well as empty.
         */
        data class AdJoe(
                @SerializedName("appKey") val appKey: String,
                @SerializedName("adUnitId") val adUnitId: String,
                @SerializedName("placements") val placements: List<Placement>?
        ) {
            data class Placement(
                    @SerializedName("name") val name: String,
                    @SerializedName("enabled") val enabled: Boolean?
            )
        }
    }
}

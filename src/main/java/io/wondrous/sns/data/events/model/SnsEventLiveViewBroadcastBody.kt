package io.wondrous.sns.data.events.model

import android.os.Parcelable
import ge.b_2
import java.util.UUID
import kotlinx.parcelize.Parcelize

object SnsEventLiveViewBroadcastBody {

    @Parcelize
    data class BroadcastInfo(
        @b_2("id") val id: String?
    ) : Parcelable

    /**
     * viewId defaults to a fresh random UUID per instance unless one is passed in. category,
     * transitionContext, viewDurationInSeconds and correlationInfo are mutable so they can be
     * filled in after construction.
     */
    @Parcelize
    data class DetailedSourceInfo(
        @b_2("source") val source: String?,
        @b_2("card_type") val cardType: String? = null,
        @b_2("derivative") val derivative: String? = null,
        @b_2("is_favorite") val isFavorite: Boolean? = null,
        @b_2("badge") val badge: String? = null,
        @b_2("decoration") val decoration: String? = null,
        @b_2("grid_position") val gridPosition: Int? = null,
        @b_2("marquee_position") val marqueePosition: Int? = null,
        @b_2("category") var category: String? = null,
        @b_2("transition_context") var transitionContext: String? = null,
        @b_2("model") val model: String? = null,
        @b_2("score") val score: Float? = null,
        @b_2("viewer_gender") val gender: String? = null,
        @b_2("view_id") val viewId: UUID = UUID.randomUUID(),
        @b_2("view_duration") var viewDurationInSeconds: Long? = null,
        @b_2("correlation") var correlationInfo: SnsEventCorrelationInfo? = null
    ) : Parcelable {

        /**
         * NONE carries a null name, which matches the null default of the String field it fills.
         * The other names are the exact strings sent, so their spelling and case must stay as they
         * are.
         */
        enum class CardType(val cardTypeName: String?) {
            NONE(null),
            GRID("grid"),
            PREVIEW("preview"),
            MEDIUM_SQUARE("mediumSquare"),
            LARGE_SQUARE("largeSquare"),
            MEDIUM_PORTRAIT("mediumPortrait"),
            LARGE_PORTRAIT("largePortrait"),
            CIRCLE("circle")
        }

        enum class Derivative(val derivativeName: String?) {
            NONE(null),
            ROOT("root"),
            SWIPE("swipe"),
            NEXT("next"),
            AUTONEXT("autonext")
        }

        /**
         * Decoration names are capitalised, unlike the camelCase card type names.
         */
        enum class Decoration(val decorationName: String?) {
            NONE(null),
            NEXTDATE("NextDate"),
            NEXTGUEST("NextGuest"),
            BLINDDATE("BlindDate"),
            BATTLE("Battle"),
            DATENIGHT("DateNight"),
            FEATURED("Featured")
        }
    }
}

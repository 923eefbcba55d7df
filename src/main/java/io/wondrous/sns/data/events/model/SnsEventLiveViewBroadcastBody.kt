/*
 * Defines the Gson-serialized, Parcelable payload parts for a live-broadcast view event: the
 * broadcast being watched and detailed information about where the view came from. SerializedName
 * maps each property to its snake_case JSON key. The nested enums pair constants with string
 * names. SnsEventLiveViewBroadcastEnd holds both payload types and later fills in the view
 * duration.
 */
package io.wondrous.sns.data.events.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.UUID
import kotlinx.parcelize.Parcelize

object SnsEventLiveViewBroadcastBody {

    @Parcelize
    data class BroadcastInfo(
        @SerializedName("id") val id: String?
    ) : Parcelable

    /**
     * Java callers can pass only source because of JvmOverloads. Each new instance gets its own
     * random viewId unless one is given, while a data-class copy keeps the same viewId. Category,
     * transitionContext, viewDurationInSeconds and correlationInfo are mutable so they can be
     * filled in after construction.
     */
    @Parcelize
    data class DetailedSourceInfo @JvmOverloads constructor(
        @SerializedName("source") val source: String?,
        @SerializedName("card_type") val cardType: String? = null,
        @SerializedName("derivative") val derivative: String? = null,
        @SerializedName("is_favorite") val isFavorite: Boolean? = null,
        @SerializedName("badge") val badge: String? = null,
        @SerializedName("decoration") val decoration: String? = null,
        @SerializedName("grid_position") val gridPosition: Int? = null,
        @SerializedName("marquee_position") val marqueePosition: Int? = null,
        @SerializedName("category") var category: String? = null,
        @SerializedName("transition_context") var transitionContext: String? = null,
        @SerializedName("model") val model: String? = null,
        @SerializedName("score") val score: Float? = null,
        @SerializedName("viewer_gender") val gender: String? = null,
        @SerializedName("view_id") val viewId: UUID = UUID.randomUUID(),
        @SerializedName("view_duration") var viewDurationInSeconds: Long? = null,
        @SerializedName("correlation") var correlationInfo: SnsEventCorrelationInfo? = null
    ) : Parcelable {

        /**
         * NONE carries null instead of a name string. Every other constant carries a fixed
         * camelCase name.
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
         * Unlike the other two enums, these names are capitalized.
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

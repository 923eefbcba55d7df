/*
 * Models a sweet-spot setting read by Gson: an enabled flag plus the places it covers, each one
 * position.
 */
package io.wondrous.sns.api.tmg.contests.model

import com.google.gson.annotations.SerializedName

data class TmgSweetSpot(
    @SerializedName("enabled") val enabled: Boolean,
    @SerializedName("places") val places: List<Place>
) {

    data class Place(
        @SerializedName("position") val position: Int
    )
}

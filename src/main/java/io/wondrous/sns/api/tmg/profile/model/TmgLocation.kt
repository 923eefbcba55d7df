/*
 * Gson model of a location with optional country, state, city and coordinates, each defaulting to
 * null; country and state carry the androidx Size annotation with no size arguments.
 */
package io.wondrous.sns.api.tmg.profile.model

import androidx.annotation.Size
import com.google.gson.annotations.SerializedName

data class TmgLocation(
    @Size
    @SerializedName("country")
    val country: String? = null,
    @Size
    @SerializedName("state")
    val state: String? = null,
    @SerializedName("city")
    val city: String? = null,
    @SerializedName("latitude")
    val latitude: Double? = null,
    @SerializedName("longitude")
    val longitude: Double? = null
) {
    companion object {
    }
}

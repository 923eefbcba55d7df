/*
 * Describes a place by optional country, state, city and coordinates, each defaulting to null, and
 * can be serialized as a whole.
 */
package io.wondrous.sns.data.model

import androidx.annotation.Size
import java.io.Serializable

data class SnsLocation(
    @Size
    val country: String? = null,
    @Size
    val state: String? = null,
    val city: String? = null,
    val coordinates: Coordinates? = null
) : Serializable {

    /**
     * Latitude and longitude live in one object, so a location has both or neither.
     */
    data class Coordinates(val latitude: Double, val longitude: Double) : Serializable

    companion object {
        /**
         * Exposed to Java as a static field; it equals any location whose fields are all null.
         */
        @JvmField
        val EMPTY = SnsLocation()
    }
}

package io.wondrous.sns.api.tmg.profile.model

import androidx.annotation.Size
import ge.b_2

/**
 * Every field is optional and defaults to null. country and state are annotated with Size.
 */
data class TmgLocation(
    @Size
    @b_2("country")
    val country: String? = null,
    @Size
    @b_2("state")
    val state: String? = null,
    @b_2("city")
    val city: String? = null,
    @b_2("latitude")
    val latitude: Double? = null,
    @b_2("longitude")
    val longitude: Double? = null
) {
    companion object {
    }
}

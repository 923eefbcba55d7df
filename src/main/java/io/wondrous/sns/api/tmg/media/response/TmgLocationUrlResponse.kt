package io.wondrous.sns.api.tmg.media.response

import serialization.FieldName

/**
 * The key is "locationURL" with a capitalised URL, so it differs from the property name.
 */
data class TmgLocationUrlResponse(
    @FieldName("locationURL")
    val locationUrl: String
)

/*
 * A list of SnsDateNightData plus an optional nextPage string; it is not a data class, so equality
 * is by reference.
 */
package io.wondrous.sns.data.model

class SnsDateNightDatesPage(
    val list: List<SnsDateNightData>,
    val nextPage: String?
)

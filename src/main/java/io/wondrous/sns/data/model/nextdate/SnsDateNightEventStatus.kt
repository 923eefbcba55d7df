/*
 * Says whether a date night event is active; start and end default to null.
 */
package io.wondrous.sns.data.model.nextdate

data class SnsDateNightEventStatus(
    val isActive: Boolean,
    val startDate: Long? = null,
    val endDate: Long? = null
)

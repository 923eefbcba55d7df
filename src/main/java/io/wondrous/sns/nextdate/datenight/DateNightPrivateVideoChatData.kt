/*
 * Date night private video chat flag and its day-count settings.
 */
package io.wondrous.sns.nextdate.datenight

internal data class DateNightPrivateVideoChatData(
    val enabled: Boolean,
    val chatRenewalPeriodInDays: Long,
    val maxDaysToShowExpDate: Long
)

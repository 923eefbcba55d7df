/*
 * Lists next-date badges, each carrying its own badgeName string.
 */
package io.wondrous.sns.data.model.nextdate

enum class NextDateBadge(val badgeName: String) {
    DATE_NIGHT_ELIGIBLE("date-night-eligible"),
    DATE_NIGHT_CLAIMED("date-night-claimed");
}

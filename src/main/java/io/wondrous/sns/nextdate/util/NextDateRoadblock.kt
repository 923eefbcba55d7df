/*
 * Pairs two boolean flags, stream interaction and next-date filtering, as one value.
 */
package io.wondrous.sns.nextdate.util

data class NextDateRoadblock(val streamInteraction: Boolean, val nextDateFiltered: Boolean)

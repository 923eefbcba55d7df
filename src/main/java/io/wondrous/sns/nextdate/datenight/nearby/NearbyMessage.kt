/*
 * Common type for decoded nearby payloads; type names the payload's kind.
 */
package io.wondrous.sns.nextdate.datenight.nearby

interface NearbyMessage {
    val type: String

    companion object
}

/*
 * Holds a tracker, an inverted visible-position range, and a set of logged ids.
 */
package io.wondrous.sns.util

import java.util.HashSet

import io.wondrous.sns.tracking.SnsTracker

class ImpressionsManager(val tracker: SnsTracker) {
    var minVisiblePosition = Int.MAX_VALUE
    var maxVisiblePosition = Int.MIN_VALUE
    val loggedIds = HashSet<String>()
}

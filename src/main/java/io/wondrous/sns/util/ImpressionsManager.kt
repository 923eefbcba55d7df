package io.wondrous.sns.util

import java.util.HashSet

import tracking.Tracker2

class ImpressionsManager(val tracker: Tracker2) {
    /**
     * Any real position compares lower than the starting min and higher than the starting max.
     */
    var minVisiblePosition = Int.MAX_VALUE
    var maxVisiblePosition = Int.MIN_VALUE
    val loggedIds = HashSet<String>()
}

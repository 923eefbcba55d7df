package io.wondrous.sns.data.tmg.converter

import io.wondrous.sns.data.model.SnsTopFan

/**
 * Note that this is ordered by *descending* level progress, i.e. the most level progress points first
 */
internal class TopFanDescendingComparator : Comparator<SnsTopFan> {

    /**
     * The arguments are swapped so that higher levelProgressPoints sort first.
     */
    override fun compare(o1: SnsTopFan, o2: SnsTopFan) = compareValues(o2.levelProgressPoints, o1.levelProgressPoints)
}

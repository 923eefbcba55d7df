/*
 * Orders top fans by score from highest to lowest by swapping the arguments to compareValues.
 */
package io.wondrous.sns.data.model.battles

import io.wondrous.sns.data.model.SnsTopFan

class FansInDescendingOrderComparator : Comparator<SnsTopFan> {
    override fun compare(o1: SnsTopFan, o2: SnsTopFan): Int {
        return compareValues(o2.score, o1.score)
    }

}

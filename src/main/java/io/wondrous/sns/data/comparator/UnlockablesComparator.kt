/*
 * Orders unlockable products with unlocked ones first, then each group by ascending sortWeight.
 */
package io.wondrous.sns.data.comparator

import io.wondrous.sns.data.model.UnlockableProduct

class UnlockablesComparator : Comparator<UnlockableProduct> {

    override fun compare(o1: UnlockableProduct, o2: UnlockableProduct): Int {
        return if (o1.isUnlocked == o2.isUnlocked) {
            o1.sortWeight.compareTo(o2.sortWeight)
        } else {
            // Swapped operands put true first: o1 unlocked and o2 locked gives -1.
            o2.isUnlocked.compareTo(o1.isUnlocked)
        }
    }
}

/*
 * Holds the live bonus component marker interface and a module constant set to zero.
 */
package io.wondrous.sns.livebonus

interface LiveBonus {

    interface Component

    object Module {
        const val DEFAULT_VALUE = 0
    }

}

/*
 * Marks an unlockable product that also carries a gesture type.
 */
package io.wondrous.sns.data.model

interface GestureProduct : UnlockableProduct {
    val type: GestureType
}

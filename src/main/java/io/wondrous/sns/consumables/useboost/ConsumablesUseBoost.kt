/*
 * Declares an empty module object and component interface for the use-boost feature.
 */
package io.wondrous.sns.consumables.useboost

interface ConsumablesUseBoost {
    object ConsumablesUseBoostModule

    interface Component
}

package io.wondrous.sns.ui.adapters

/**
 * Decides what an action row of a product list does; its [Callback] hears when the row is tapped.
 */
interface ActionDecider {

    interface Callback {
        fun onActionRequested()
    }
}

package io.wondrous.sns.ui

/**
 * The clicks of a [UserItemAdapter]'s rows, by adapter position.
 */
object UserItemListeners {

    interface Listener {
        fun onItemFollowClick(viewHolderAdapterPosition: Int)

        /** True when the long press was consumed. */
        fun onItemLongClick(viewHolderAdapterPosition: Int): Boolean
    }
}

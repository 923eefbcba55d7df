package com.meetme.util.android

/**
 * Selection of a list's items: a [Listener] is told about the selected item.
 */
interface ItemSelection {

    /** Told about selected items; its kinds declare how. */
    interface Listener
}

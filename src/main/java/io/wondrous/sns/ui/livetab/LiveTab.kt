/*
 * Holds an empty Component marker interface and a default tab position of zero.
 */
package io.wondrous.sns.ui.livetab

interface LiveTab {

    interface Component

    object LiveTabMobule {
        const val DEFAULT_POSITION = 0
    }

}

/*
 * Declares an empty Component marker and a Module that holds a default id of zero.
 */
package io.wondrous.sns.overlays.viewer

interface ViewerLevelUpService {
    interface Component
    object Module {
        const val DEFAULT_ID = 0
    }
}

/*
 * Holds end-of-broadcast settings: a suggestions switch and the viewer's extended end screen,
 * which must be given.
 */
package io.wondrous.sns.data.config

data class BroadcastEndConfig(
    val suggestionsEnabled: Boolean = false,
    val viewerExtendedEndScreen: ExtendedEndScreen
) {
    /**
     * Every field has a default, so ExtendedEndScreen() gives a disabled screen with four about
     * lines.
     */
    data class ExtendedEndScreen(
        val isEnabled: Boolean = false,
        val aboutMaxLines: Int = 4,
        val showGender: Boolean = true,
        val showLocation: Boolean = true,
        val showAge: Boolean = true,
        val hideIfNotEnoughData: Boolean = true
    )
}

/*
 * Opens the levels info page for viewers by showing the navigation controller's viewer-info
 * screen.
 */
package io.wondrous.sns.levels.info

import io.wondrous.sns.nav.NavigationController

class LevelViewerInfoNavigator(private val navigator: NavigationController) : LevelInfoNavigator {
    override fun open() {
        navigator.showViewerInfo()
    }
}

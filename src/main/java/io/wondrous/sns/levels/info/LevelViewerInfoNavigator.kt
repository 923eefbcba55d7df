package io.wondrous.sns.levels.info

import navigation.NavigationController

/**
 * Opens the viewer variant of the levels info page.
 */
class LevelViewerInfoNavigator(private val navigator: NavigationController) : LevelInfoNavigator {
    override fun open() {
        navigator.showViewerInfo()
    }
}

package io.wondrous.sns.levels.info

import navigation.NavigationController

/**
 * Opens the streamer variant of the levels info page.
 */
class LevelStreamerInfoNavigator(private val navigator: NavigationController) : LevelInfoNavigator {
    override fun open() {
        navigator.showStreamerInfo()
    }
}

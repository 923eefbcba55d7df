/*
 * Opens the levels info page for streamers by showing the navigation controller's streamer-info
 * screen.
 */
package io.wondrous.sns.levels.info

import io.wondrous.sns.nav.NavigationController

class LevelStreamerInfoNavigator(private val navigator: NavigationController) : LevelInfoNavigator {
    override fun open() {
        navigator.showStreamerInfo()
    }
}

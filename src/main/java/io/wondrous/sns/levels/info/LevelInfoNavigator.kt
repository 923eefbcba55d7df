package io.wondrous.sns.levels.info

/**
 * Common API for navigating to the levels info page.
 */
interface LevelInfoNavigator {

    /**
     * Launches the levels info page.
     */
    fun open()
}

/*
 * Takes progress from the teaser view as total duration and remaining time.
 */
package de.renmezo.oasisplayer.oasisui.nextvideoteaser

interface TeaserItem {
    fun updateProgress(duration: Int, remaining: Int)
}

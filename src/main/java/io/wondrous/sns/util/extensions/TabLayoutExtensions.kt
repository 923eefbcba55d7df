/*
 * Scans the tabs from first to last for one whose tag equals the given LevelGroup. It returns the
 * first match, or null if none matches.
 */
package io.wondrous.sns.util.extensions

import com.google.android.material.tabs.TabLayout
import io.wondrous.sns.data.model.levels.LevelGroup

fun TabLayout.findTabByTag(findTag: LevelGroup): TabLayout.Tab? {
    for (i in 0 until tabCount) {
        val tab = getTabAt(i)
        if (tab?.tag == findTag) {
            return tab
        }
    }
    return null
}

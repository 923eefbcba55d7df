/*
 * Groups a marker Component interface with a module that holds a default index of zero.
 */
package io.wondrous.sns.levels.info

interface LevelsInfo {

    interface Component

    object LevelsInfoModule {
        const val defaultIndex = 0
    }
}

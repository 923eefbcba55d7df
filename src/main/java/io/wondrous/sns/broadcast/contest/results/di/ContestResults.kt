/*
 * Groups a Component marker interface with a Module that fixes an initial position of zero.
 */
package io.wondrous.sns.broadcast.contest.results.di

interface ContestResults {
    interface Component

    object Module {
        const val INITIAL_POSITION = 0
    }
}

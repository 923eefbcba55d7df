/*
 * Groups an empty Component marker interface with an empty Module object.
 */
package io.wondrous.sns.broadcast.contest.results.di

interface ContestResult {
    interface Component

    object Module {
    }
}

/*
 * Declares an empty Module object and Component interface nested in the ScheduledShows interface.
 */
package io.wondrous.sns.scheduledshows.di

interface ScheduledShows {
    object Module

    interface Component
}

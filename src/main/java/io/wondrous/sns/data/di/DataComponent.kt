package io.wondrous.sns.data.di

import io.wondrous.sns.data.GiftsRepository
import io.wondrous.sns.data.GoalsRepository
import io.wondrous.sns.data.ScheduledShowsRepository
import io.wondrous.sns.data.StreamHistoryRepository

/**
 * The live library's data: the repositories its screens and components read.
 */
interface DataComponent {

    fun streamHistory(): StreamHistoryRepository

    fun goals(): GoalsRepository

    fun scheduledShows(): ScheduledShowsRepository

    fun gifts(): GiftsRepository
}

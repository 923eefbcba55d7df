package io.wondrous.sns.data.di

import io.wondrous.sns.data.GiftsRepository
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.GoalsRepository
import io.wondrous.sns.data.ScheduledShowsRepository
import io.wondrous.sns.data.StreamHistoryRepository
import sns.tags.data.SnsTagsRepository

/**
 * The live library's data: the repositories its screens and components read.
 */
interface DataComponent {

    fun streamHistory(): StreamHistoryRepository

    fun goals(): GoalsRepository

    fun scheduledShows(): ScheduledShowsRepository

    fun gifts(): GiftsRepository

    /**
     * The live config, from the gateway's config service.
     */
    fun config(): ConfigRepository

    /**
     * Stream tags, by the source they belong to.
     */
    fun tags(): SnsTagsRepository
}

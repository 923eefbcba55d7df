package io.wondrous.sns.data.di

import io.wondrous.sns.data.GiftsRepository
import io.wondrous.sns.data.GoalsRepository
import io.wondrous.sns.data.ScheduledShowsRepository
import io.wondrous.sns.data.StreamHistoryRepository

/**
 * The data component that the live builder hands to SnsLive, joining the repositories of the
 * Tmg and Parse backends.
 */
interface SnsDataComponent : DataComponent

class DefaultSnsDataComponent(
    private val streamHistory: StreamHistoryRepository,
    private val goals: GoalsRepository,
    private val scheduledShows: ScheduledShowsRepository,
    private val gifts: GiftsRepository
) : SnsDataComponent {

    override fun streamHistory(): StreamHistoryRepository = streamHistory

    override fun goals(): GoalsRepository = goals

    override fun scheduledShows(): ScheduledShowsRepository = scheduledShows

    override fun gifts(): GiftsRepository = gifts
}

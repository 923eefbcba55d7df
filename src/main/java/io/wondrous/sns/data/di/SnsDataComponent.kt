package io.wondrous.sns.data.di

import io.wondrous.sns.data.StreamHistoryRepository

/**
 * The data component that the live builder hands to SnsLive, joining the repositories of the
 * Tmg and Parse backends.
 */
interface SnsDataComponent : DataComponent

class DefaultSnsDataComponent(
    private val streamHistory: StreamHistoryRepository
) : SnsDataComponent {

    override fun streamHistory(): StreamHistoryRepository = streamHistory
}

package io.wondrous.sns.api.tmg.scheduledshows.model

import ge.b_2
import io.wondrous.sns.api.tmg.profile.model.TmgProfile

/**
 * category is the only nullable field. isLive is annotated "live".
 */
data class TmgScheduledShow(
    @b_2("id") val id: String,
    @b_2("title") val title: String,
    @b_2("description") val description: String,
    @b_2("startTimestamp") val startTimestamp: Long,
    @b_2("subscribed") val subscribed: Boolean,
    @b_2("owner") val owner: TmgProfile,
    @b_2("category") val category: String?,
    @b_2("live") val isLive: Boolean
)

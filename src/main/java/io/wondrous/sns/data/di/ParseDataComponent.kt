/*
 * Declares the repositories the Parse backend serves and builds them from one ParseApi. The
 * default component keeps each repository in a lazy property, so each is built on its first
 * request and the same instance is returned on every later call. All of them share one
 * ParseModelConverter. Tags, videos, follows and guests read parseApi.video(), while chat and the
 * global leaderboards each use their own client.
 */
package io.wondrous.sns.data.di

import cache.ExpiringCache
import com.meetme.broadcast.data.tokens.ChannelTokenManager
import io.wondrous.sns.api.parse.ParseApi
import io.wondrous.sns.data.FollowRepository
import io.wondrous.sns.data.VideoRepository
import io.wondrous.sns.data.parse.ParseFollowRepository
import io.wondrous.sns.data.parse.ParseVideoRepository
import io.wondrous.sns.data.parse.ParseTagsDataSource
import io.wondrous.sns.data.parse.converters.ParseModelConverter
import sns.tags.data.SnsTagsDataSource

/**
 * The repositories served by the Parse backend.
 */
interface ParseDataComponent {

    /** The tags of videos (the VIDEO tags source). */
    fun tagsDataSource(): SnsTagsDataSource

    /**
     * Returns the same lazily built instance on every call.
     */
    fun videos(): VideoRepository

    fun follows(): FollowRepository

    fun guests(): io.wondrous.sns.data.VideoGuestRepository

    fun chat(): io.wondrous.sns.data.ChatRepository

    /** The global leaderboards (top diamonds, most popular). */
    fun globalLeaderboards(): io.wondrous.sns.data.LeaderboardRepository
}

/**
 * Creates each repository once, on first use, on the clients of [parseApi].
 */
class DefaultParseDataComponent(
    private val parseApi: ParseApi,
    private val networkName: String,
    channelTokenManager: ChannelTokenManager
) : ParseDataComponent {

    /**
     * Shared by every repository built here, so they all map Parse models the same way.
     */
    private val converter by lazy { ParseModelConverter() }

    /**
     * Tags get their own expiring-cache factory, separate from any other cache.
     */
    private val tags by lazy { ParseTagsDataSource(parseApi.video(), ExpiringCache.Factory(), converter) }

    override fun tagsDataSource(): SnsTagsDataSource = tags

    private val videos by lazy { ParseVideoRepository(parseApi.video(), converter) }

    override fun videos(): VideoRepository = videos

    /**
     * Follows are the only repository here that also needs networkName.
     */
    private val follows by lazy { ParseFollowRepository(parseApi.video(), converter, networkName) }

    override fun follows(): FollowRepository = follows

    private val guests by lazy { io.wondrous.sns.data.parse.ParseVideoGuestRepository(parseApi.video(), converter) }

    override fun guests(): io.wondrous.sns.data.VideoGuestRepository = guests

    /**
     * The converter comes first here, the reverse of the other constructors' argument order.
     */
    private val chat by lazy { io.wondrous.sns.data.parse.ParseChatRepository(converter, parseApi.chat()) }

    override fun chat(): io.wondrous.sns.data.ChatRepository = chat

    /**
     * Reads parseApi.leaderboards(), not the video client.
     */
    private val globalLeaderboards by lazy { io.wondrous.sns.data.parse.ParseLeaderboardRepository(parseApi.leaderboards(), converter) }

    override fun globalLeaderboards(): io.wondrous.sns.data.LeaderboardRepository = globalLeaderboards
}

package io.wondrous.sns.data.parse

import androidx.activity.result.d_2

import io.reactivex.functions.Function
import io.reactivex.Flowable
import io.reactivex.plugins.RxJavaPlugins
import io.wondrous.sns.data.VideoRepository
import io.wondrous.sns.data.model.MetadataItem
import io.wondrous.sns.data.model.Page
import io.wondrous.sns.data.model.discover.DiscoverItem
import io.wondrous.sns.data.model.feed.LiveFeedTab
import io.wondrous.sns.data.model.feed.SnsSearchFilters
import io.wondrous.sns.data.parse.util.ParseUtil

import lt.a1_2
import lt.s0_2

import parseapi.VideoApi
import parseconverter.ParseModelConverter

abstract class ParseVideoRepositoryKt(
        @JvmField val videoApi: VideoApi,
        @JvmField val converter: ParseModelConverter
) : VideoRepository {
    /**
     * Filter entries are merged after the fixed parameters, so a filter key named "source",
     * "score" or "pageSize" overwrites the value set here.
     */
    override fun searchVideos(score: String, pageSize: Int, source: String, filters: SnsSearchFilters?): Flowable<Page<MetadataItem>> {
        val queryMap = ParseUtil.toQueryMap(filters)
        val function = d_2.f(videoApi, PARSE_FUNCTION_GET_BROADCASTS)
        function.params[PARSE_PARAMETER_SOURCE] = source
        function.params[PARSE_PARAMETER_SCORE] = score
        function.params[PARSE_PARAMETER_PAGE_SIZE] = pageSize
        // With no filters there is no query map, and only the three fixed parameters are sent.
        queryMap?.let { function.params.putAll(it) }
        val response = function.call(videoApi.client).K()
        val objects = RxJavaPlugins.onAssembly(s0_2(response, converter::toObject))
        val collections = RxJavaPlugins.onAssembly(s0_2(objects) { dataObject -> dataObject.toModel() })
        val handled = RxJavaPlugins.onAssembly(a1_2(collections, createCollectionMapper()))
        return RxJavaPlugins.onAssembly(s0_2(handled) { converter.toScoredCollection(it) })
    }

    // Shared fallback used by both discover requests when the call fails
    fun <T> createCollectionMapper(): Function<Throwable, T> {
        // This never yields a value; it always rethrows the failure as the converter's exception.
        // T is generic only so that one mapper fits both the broadcast page and the discover page
        // streams.
        return Function { throwable ->
            throw converter.toException(throwable)
        }
    }

    override fun getDiscoverFeed(liveFeedTabs: List<LiveFeedTab>, cursor: String, filters: SnsSearchFilters?): Flowable<Page<DiscoverItem>> {
        // Tabs outside this list are dropped rather than sent. Input order and duplicates are
        // kept, and if none match, an empty list is still sent.
        val tabs = liveFeedTabs.mapNotNull {
            when (it) {
                LiveFeedTab.FOLLOWING -> "following"
                LiveFeedTab.FOR_YOU -> "forYou"
                LiveFeedTab.NEARBY -> "nearby"
                LiveFeedTab.NEWEST -> "new"
                LiveFeedTab.NEXT_DATE -> "nextDate"
                LiveFeedTab.TRENDING -> "trending"
                LiveFeedTab.LEADERBOARDS -> "leaderboards"
                LiveFeedTab.BATTLES -> "battles"
                LiveFeedTab.DISCOVER -> "discover"
                LiveFeedTab.FOLLOWING_MARQUEE -> "following_marquee"
                else -> null
            }
        }
        val queryMap = ParseUtil.toQueryMap(filters)
        val function = d_2.f(videoApi, PARSE_FUNCTION_GET_DISCOVER)
        function.params[PARSE_PARAMETER_LIVE_FEED_TABS] = tabs
        function.params[PARSE_PARAMETER_CURSOR] = cursor
        // Filter entries go in last, so they can override the liveFeedTabs and cursor keys.
        queryMap?.let { function.params.putAll(it) }
        val response = function.call(videoApi.client).K()
        val items = RxJavaPlugins.onAssembly(s0_2(response, converter::toObject))
        return RxJavaPlugins.onAssembly(a1_2(items, createCollectionMapper()))
    }

    companion object {
        // Parse Functions
        private const val PARSE_FUNCTION_GET_BROADCASTS = "sns-video:getDiscoverBroadcastsByCategory"
        private const val PARSE_FUNCTION_GET_DISCOVER = "sns-video:getDiscoverCategories"
        // Parse Function Parameters
        private const val PARSE_PARAMETER_LIVE_FEED_TABS = "liveFeedTabs"
        private const val PARSE_PARAMETER_CURSOR = "cursor"
        private const val PARSE_PARAMETER_SCORE = "score"
        private const val PARSE_PARAMETER_SOURCE = "source"
        private const val PARSE_PARAMETER_PAGE_SIZE = "pageSize"
    }
}

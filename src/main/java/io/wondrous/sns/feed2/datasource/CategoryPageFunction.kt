package io.wondrous.sns.feed2.datasource

import io.reactivex.Flowable
import io.reactivex.functions.Function
import io.wondrous.sns.data.VideoRepository
import io.wondrous.sns.data.model.Page
import io.wondrous.sns.data.model.discover.DiscoverLayoutType
import io.wondrous.sns.data.model.feed.SnsSearchFilters
import io.wondrous.sns.feed2.model.DiscoverUserVideoFeedItem
import io.wondrous.sns.feed2.model.LiveFeedItem

/**
 * A page of a discover category's broadcasts (the category of [dataSource]) under the filters it is
 * given, as the category screen's cards; the page key is the server's cursor.
 */
class CategoryPageFunction(
    private val repo: VideoRepository,
    private val pageKey: String,
    private val pageSize: Int,
    private val dataSource: SnsDataSourceLiveFeedDiscoverCategory
) : Function<SnsSearchFilters, Flowable<Page<LiveFeedItem>>> {

    override fun apply(filters: SnsSearchFilters): Flowable<Page<LiveFeedItem>> =
        repo.searchVideos(pageKey, pageSize, dataSource.source, filters).map { page ->
            Page<LiveFeedItem>(
                page.items.map { DiscoverUserVideoFeedItem(it.broadcast, it.metadata, dataSource.source, DiscoverLayoutType.FEED) },
                page.cursor
            )
        }
}

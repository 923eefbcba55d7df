package io.wondrous.sns.feed2

import androidx.paging.PageKeyedDataSource
import io.wondrous.sns.data.BattlesRepository
import io.wondrous.sns.data.model.ScoredCollection
import io.wondrous.sns.data.model.battles.SnsBattle
import io.wondrous.sns.data.paging.PaginationStatus
import io.wondrous.sns.data.paging.PaginationStatusDataSource
import io.wondrous.sns.data.rx.Result
import javax.inject.Inject

/**
 * DataSource for battles
 */
class SnsDataSourceLiveFeedBattles(private val battlesRepository: BattlesRepository, callback: PaginationStatusDataSource.StatusCallback) : PaginationStatusDataSource<String, SnsBattle>(callback) {
    /**
     * Battles already delivered by this source. Later pages drop any battle in this set, so the
     * list never repeats a battle. It is emptied in invalidate().
     */
    private val seenBattles = hashSetOf<SnsBattle>()

    override fun loadInitial(params: PageKeyedDataSource.LoadInitialParams<String>, callback: PageKeyedDataSource.LoadInitialCallback<String, SnsBattle>) {
        publishStatus(PaginationStatus.Loading)

        // "0" asks for the first page. Passing null gives the vararg a single null element.
        val result = fetchBattles("0", null)
        if (result is Result.Success) {
            val page = result.data
            // A returned score of "0" is treated as an error, and nothing reaches the callback.
            // loadAfter() also refuses a request keyed "0".
            if ("0" == page.score) {
                val exception = IllegalStateException("ScoredCollection returned score=0 after loadInitial")
                publishStatus(PaginationStatus.Error(exception))
            } else {
                seenBattles.addAll(page.items)
                callback.onResult(page.items, null, page.score)
                publishStatus(if (page.items.isNotEmpty()) PaginationStatus.NotEmpty else PaginationStatus.Empty)
            }
        } else {
            publishStatus(PaginationStatus.Error(result.error))
        }
    }

    override fun loadBefore(params: PageKeyedDataSource.LoadParams<String>, callback: PageKeyedDataSource.LoadCallback<String, SnsBattle>) {
        // Battles are only paged forward.
    }

    override fun loadAfter(params: PageKeyedDataSource.LoadParams<String>, callback: PageKeyedDataSource.LoadCallback<String, SnsBattle>) {
        if ("0" == params.key) {
            val exception = IllegalArgumentException("Trying to fetch the initial page from loadAfter()")
            publishStatus(PaginationStatus.Error(exception))
        } else {
            val result = fetchBattles(params.key, null)
            if (result is Result.Success) {
                val page = result.data
                // A page may shrink here, even to nothing. Unlike the first page, no Empty or
                // NotEmpty status is published.
                val items = page.items.filterNot { seenBattles.contains(it) }
                seenBattles.addAll(items)
                callback.onResult(items, page.score)
                return
            }
            publishStatus(PaginationStatus.Error(result.error))
        }
    }

    /**
     * Blocks the calling thread until the first emission. Repository errors come back as
     * a failed result instead of being thrown.
     */
    fun fetchBattles(score: String, vararg options: String?): Result<ScoredCollection<SnsBattle>> {
        return battlesRepository.getActiveBattles(score, *options)
                .map<Result<ScoredCollection<SnsBattle>>> { Result.success(it) }
                .onErrorReturn { Result.failure(it) }
                .blockingFirst()
    }

    class Factory @Inject constructor(private val battlesRepository: BattlesRepository) : PaginationStatusDataSource.Factory<String, SnsBattle>() {
        override fun createDataSource(callback: PaginationStatusDataSource.StatusCallback): PaginationStatusDataSource<String, SnsBattle> {
            return SnsDataSourceLiveFeedBattles(battlesRepository, callback)
        }
    }

    override fun invalidate() {
        super.invalidate()
        seenBattles.clear()
    }
}

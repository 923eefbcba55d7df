package io.wondrous.sns.feed2

import io.wondrous.sns.data.BattlesRepository
import io.wondrous.sns.data.model.ScoredCollection
import io.wondrous.sns.data.model.battles.SnsBattle
import io.wondrous.sns.data.paging.PaginationStatus
import io.wondrous.sns.data.paging.PaginationStatusDataSource
import io.wondrous.sns.data.rx.Result

/**
 * DataSource for battles
 */
class SnsDataSourceLiveFeedBattles(private val battlesRepository: BattlesRepository, callback: PaginationStatusDataSource.StatusCallback) : PaginationStatusDataSource<String, SnsBattle>(callback) {
    /**
     * Battles already delivered by this source. Later pages drop any battle in this set, so the
     * list never repeats a battle. It is emptied in c().
     */
    private val seenBattles = hashSetOf<SnsBattle>()

    override fun n(params: a2.g_2.e_2<String>, callback: a2.g_2.c_2<String, SnsBattle>) {
        publishStatus(PaginationStatus.Loading)

        // "0" asks for the first page. Passing null gives the vararg a single null element.
        val result = fetchBattles("0", null)
        if (result is Result.Success) {
            val page = result.data
            // A returned score of "0" is treated as an error, and nothing reaches the callback.
            // l() also refuses a request keyed "0".
            if ("0" == page.score) {
                val exception = IllegalStateException("ScoredCollection returned score=0 after loadInitial")
                publishStatus(PaginationStatus.Error(exception))
            } else {
                seenBattles.addAll(page.items)
                callback.a(page.score, page.items)
                publishStatus(if (page.items.isNotEmpty()) PaginationStatus.NotEmpty else PaginationStatus.Empty)
            }
        } else {
            publishStatus(PaginationStatus.Error(result.error))
        }
    }

    override fun m(params: a2.g_2.f_2<String>, callback: a2.g_2.b_2<String, SnsBattle>) {
        // Battles are only paged forward.
    }

    override fun l(params: a2.g_2.f_2<String>, callback: a2.g_2.a_2<String, SnsBattle>) {
        if ("0" == params.a) {
            val exception = IllegalArgumentException("Trying to fetch the initial page from loadAfter()")
            publishStatus(PaginationStatus.Error(exception))
        } else {
            val result = fetchBattles(params.a, null)
            if (result is Result.Success) {
                val page = result.data
                // A page may shrink here, even to nothing. Unlike the first page, no Empty or
                // NotEmpty status is published.
                val items = page.items.filterNot { seenBattles.contains(it) }
                seenBattles.addAll(items)
                callback.a(page.score, items)
                return
            }
            publishStatus(PaginationStatus.Error(result.error))
        }
    }

    /**
     * Blocks the calling thread until the first emission. Repository errors come back as
     * Result.fail instead of being thrown.
     */
    fun fetchBattles(score: String, vararg options: String?): Result<ScoredCollection<SnsBattle>> {
        return battlesRepository.getActiveBattles(score, *options)
                .map<Result<ScoredCollection<SnsBattle>>> { Result.success(it) }
                .onErrorReturn { Result.fail(it) }
                .blockingFirst()
    }

    class Factory(private val battlesRepository: BattlesRepository) : PaginationStatusDataSource.Factory<String, SnsBattle>() {
        override fun createDataSource(callback: PaginationStatusDataSource.StatusCallback): a2.e_2<String, SnsBattle> {
            return SnsDataSourceLiveFeedBattles(battlesRepository, callback)
        }
    }

    override fun c() {
        super.c()
        seenBattles.clear()
    }
}

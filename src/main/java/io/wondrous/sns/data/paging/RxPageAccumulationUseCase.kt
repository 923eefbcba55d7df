package io.wondrous.sns.data.paging

import io.reactivex.Single
import io.wondrous.sns.data.common.SnsPagedCollection

/**
 * Simple utility to load all remote pages into one consolidated list.
 */
class RxPageAccumulationUseCase<T>(val pageSupplier: PageSupplier<T>) {

    fun interface PageSupplier<T> {
        fun loadPage(cursor: String?): Single<SnsPagedCollection<T>>
    }

    /**
     * The cursor is passed to loadPage unchanged, null included; each further page is loaded
     * through this use case again and combined after the first.
     */
    fun accumulatePages(cursor: String?): Single<List<T>> {
        // Loads page after page until one comes without a next cursor, keeping the items in order.
        return pageSupplier.loadPage(cursor).flatMap { page ->
            val next = page.cursor
            if (next == null) Single.just(page.items) else accumulatePages(next).map { rest -> page.items + rest }
        }
    }
}

package io.wondrous.sns.data.paging

import com.meetme.utils.rxjava.PageFlatMapper
import io.reactivex.Single
import io.wondrous.sns.data.common.SnsPagedCollection

/**
 * Simple utility to load all remote pages into one consolidated list.
 */
class RxPageAccumulationUseCase<T>(val pageSupplier: PageSupplier<T>) {

    interface PageSupplier<T> {
        fun loadPage(cursor: String?): Single<SnsPagedCollection<T>>
    }

    /**
     * The cursor is passed to loadPage unchanged, null included. PageFlatMapper receives this use
     * case so it can combine any further pages.
     */
    fun accumulatePages(cursor: String?): Single<List<T>> {
        return pageSupplier.loadPage(cursor).q(PageFlatMapper(this, 16))
    }
}

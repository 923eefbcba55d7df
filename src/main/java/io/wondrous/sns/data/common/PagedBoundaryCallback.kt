/*
 * Base Paging boundary callback that fetches cursor-based pages through a Single. An empty list
 * triggers a load with the current cursor, even null. Each success stores getCursor's result
 * before calling handleResult, and errors are swallowed.
 */
package io.wondrous.sns.data.common

import androidx.paging.PagedList
import com.meetme.utils.rxjava.addDisposable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable

abstract class PagedBoundaryCallback<T : Any, R : Any> : PagedList.BoundaryCallback<T>() {

    protected var cursor: String? = null
    val disposables = CompositeDisposable()

    override fun onItemAtEndLoaded(itemAtEnd: T) {
        // A null cursor stops end-of-list loading, so a page whose getCursor returns null is the
        // last one fetched.
        cursor?.let { loadPage(it) }
    }

    override fun onZeroItemsLoaded() {
        loadPage(cursor)
    }

    fun loadPage(cursor: String?) {
        val d = requestSingle(cursor)
            .subscribe(
                { r ->
                    this.cursor = getCursor(r)
                    handleResult(r)
                },
                { }
            )
        disposables.addDisposable(d)
    }

    abstract fun requestSingle(cursor: String?): Single<R>

    abstract fun handleResult(value: R)

    abstract fun getCursor(item: R): String?
}

// Stand-in for RxPagedListBuilder of androidx.paging:paging-rxjava2 (not served by the registries
// reached here): on subscription it builds a PagedList from a data source of the factory, loading
// on the fetch scheduler and notifying on the notify scheduler, and a new one each time that data
// source is invalidated, as the library does.
package androidx.paging

import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executor

@Suppress("DEPRECATION")
class RxPagedListBuilder<Key : Any, Value : Any>(
    private val dataSourceFactory: DataSource.Factory<Key, Value>,
    private val config: PagedList.Config
) {
    private var fetchScheduler: Scheduler = Schedulers.io()
    private var notifyScheduler: Scheduler = AndroidSchedulers.mainThread()

    fun setFetchScheduler(scheduler: Scheduler) = apply { fetchScheduler = scheduler }

    fun setNotifyScheduler(scheduler: Scheduler) = apply { notifyScheduler = scheduler }

    fun buildObservable(): Observable<PagedList<Value>> = Observable.create<PagedList<Value>> { emitter ->
        val fetch = Executor { fetchScheduler.scheduleDirect(it) }
        val notify = Executor { notifyScheduler.scheduleDirect(it) }
        var current: DataSource<Key, Value>? = null
        lateinit var onInvalidated: DataSource.InvalidatedCallback
        fun build() {
            current?.removeInvalidatedCallback(onInvalidated)
            if (emitter.isDisposed) return
            val dataSource = dataSourceFactory.create()
            current = dataSource
            dataSource.addInvalidatedCallback(onInvalidated)
            val list = PagedList.Builder(dataSource, config)
                .setFetchExecutor(fetch)
                .setNotifyExecutor(notify)
                .build()
            if (!emitter.isDisposed) emitter.onNext(list)
        }
        onInvalidated = object : DataSource.InvalidatedCallback {
            override fun onInvalidated() {
                fetchScheduler.scheduleDirect { build() }
            }
        }
        emitter.setCancellable { current?.removeInvalidatedCallback(onInvalidated) }
        build()
    }.subscribeOn(fetchScheduler).observeOn(notifyScheduler)
}

package io.wondrous.sns

import androidx.annotation.CallSuper
import com.meetme.utils.rxjava.addDisposable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.plugins.RxJavaPlugins
import io.wondrous.sns.data.rx.Result

/**
 * Subclasses supply the fetches and page parsing. Progress goes to the state listeners that
 * Factory copies in.
 */
abstract class PaginationDataSource<Key, Data, Page> : a2.g_2<Key, Data>(), Retryable {

    private val disposables = CompositeDisposable()
    internal var afterStateListener: ((NetworkState) -> kotlin.Unit)? = null
    internal var initialStateListener: ((NetworkState) -> kotlin.Unit)? = null

    /**
     * Set only when a following-page load fails. Every load entry point resets it first.
     */
    private var retryAction: (() -> kotlin.Unit)? = null

    final override fun retry() {
        retryAction?.invoke()
    }

    final override fun c() {
        // Drops pending page loads first so their callbacks no longer fire afterwards.
        disposables.clear()
        super.c()
    }

    // Loads the following page asynchronously; a failure keeps a retry action.
    @CallSuper
    override fun l(params: a2.g_2.f_2<Key>, callback: a2.g_2.a_2<Key, Data>) {
        retryAction = null
        afterStateListener?.invoke(NetworkState.LOADING_STATE)

        val loadAfterDisposable = fetchPageSingle(params.b, params.a)
                .G(zt.a_2.b())
                .l { retryAction = null }
                .E(
                        { page ->
                            val items = getItems(page)
                            // Passes on the key for the page after this one; a null key from
                            // getNextKey is passed through unchanged.
                            callback.a(getNextKey(page), items)
                            afterStateListener?.invoke(NetworkState.SUCCESS_STATE)
                        },
                        { error ->
                            retryAction = { l(params, callback) }
                            // The retry action set just above re-runs this same request with the
                            // original params and callback.
                            afterStateListener?.invoke(NetworkState.failed(error))
                        }
                )
        // Tracked so c() can dispose it.
        disposables.addDisposable(loadAfterDisposable)
    }

    @CallSuper
    final override fun m(params: a2.g_2.f_2<Key>, callback: a2.g_2.b_2<Key, Data>) {
        // Only resets the retry action; nothing is fetched or passed to the callback here.
        retryAction = null
    }

    // Loads the first page synchronously.
    @CallSuper
    override fun n(params: a2.g_2.e_2<Key>, callback: a2.g_2.c_2<Key, Data>) {
        retryAction = null
        initialStateListener?.invoke(NetworkState.LOADING_STATE)
        val pageSingle = fetchPage(params.a)
        val result = RxJavaPlugins.onAssembly(pt.u_2(pageSingle) { page: Page -> Result.success(page) })
                .z { error -> Result.fail(error) }
                .e()
        // Errors become Result.fail instead of propagating, so a failed first load reports FAILED
        // and never calls the callback.
        if (result is Result.Success) {
            val page = result.data as Page
            val items = getItems(page)
            callback.a(getNextKey(page), items)
            initialStateListener?.invoke(NetworkState.SUCCESS_STATE)
        } else {
            // No retry action is stored for a failed first load, so retry() does nothing
            // afterwards.
            initialStateListener?.invoke(NetworkState.failed(result.error))
        }
    }

    abstract fun fetchPage(requestedLoadSize: Int): io.reactivex.c0_2<Page>

    abstract fun getNextKey(page: Page): Key?

    abstract fun fetchPageSingle(requestedLoadSize: Int, key: Key): io.reactivex.c0_2<Page>

    abstract fun getItems(page: Page): List<Data>

    abstract class Factory<T, R> : a2.e_2.a_2<T, R>() {

        internal var afterStateListener: ((NetworkState) -> kotlin.Unit)? = null
        internal var initialStateListener: ((NetworkState) -> kotlin.Unit)? = null

        // Listeners are copied at creation, so ones set on the factory later reach only sources
        // created afterwards.
        final override fun a(): a2.e_2<T, R> {
            val source = createSource()
            source.initialStateListener = initialStateListener
            source.afterStateListener = afterStateListener
            return source
        }

        abstract fun createSource(): PaginationDataSource<T, R, *>
    }
}

package paging

import androidx.paging.DataSource
import androidx.paging.PageKeyedDataSource
import timber.log.Timber

/**
 * A page-keyed data source whose load failures go to its [errorHandler] instead of the load
 * callbacks. [onInvalidated] runs when the source is invalidated.
 */
abstract class ErrorHandlingDataSource<K : Any, V : Any>(val errorHandler: Callback) : PageKeyedDataSource<K, V>() {

    init {
        addInvalidatedCallback { onInvalidated() }
    }

    open fun onInvalidated() {
    }

    fun interface Callback {
        fun onError(error: Throwable)
    }

    /**
     * Makes a data source for each generation of the list; their failures are logged.
     */
    abstract class Factory<K : Any, V : Any> : DataSource.Factory<K, V>() {

        abstract fun create(callback: DataSourceCallback): ErrorHandlingDataSource<K, V>

        override fun create(): DataSource<K, V> = create(Callback { Timber.w(it) })
    }
}

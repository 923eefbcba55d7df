package io.wondrous.sns.data.paging

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import androidx.paging.PageKeyedDataSource

/**
 * This data source allows the developer to receive notifications about the status of the
 * paging requests.
 */
abstract class PaginationStatusDataSource<Key : Any, Value : Any>(
    val callback: StatusCallback
) : PageKeyedDataSource<Key, Value>() {

    /**
     * Forwards directly to the callback on the calling thread; nothing is buffered or deduplicated
     * here.
     */
    fun publishStatus(status: PaginationStatus) {
        callback.onStatusChanged(status)
    }

    interface StatusCallback {

        fun onStatusChanged(status: PaginationStatus)
    }

    /**
     * Creates the data sources and publishes their status and the latest data source
     * to be observed.
     */
    abstract class Factory<Key : Any, Value : Any> : DataSource.Factory<Key, Value>() {

        val status: MutableLiveData<PaginationStatus> = MutableLiveData()
        val statusLiveData: MutableLiveData<PaginationStatus> = status
        val dataSource: MutableLiveData<DataSource<Key, Value>> = MutableLiveData()
        val dataSourceLiveData: MutableLiveData<DataSource<Key, Value>> = dataSource

        /**
         * Each call builds a new source wired to this factory's status, gives it a
         * DataSourceInvalidatedCallback bound to this factory, and only then records it in
         * dataSource.
         */
        override fun create(): DataSource<Key, Value> {
            // Every source this factory creates reports into the same status holder, so observers
            // follow one stream across sources.
            val source = createDataSource(object : StatusCallback {
                override fun onStatusChanged(status: PaginationStatus) {
                    this@Factory.status.postValue(status)
                }
            })
            source.addInvalidatedCallback(DataSourceInvalidatedCallback(this, source))
            dataSource.postValue(source)
            return source
        }

        abstract fun createDataSource(callback: StatusCallback): DataSource<Key, Value>
    }
}

package io.wondrous.sns.data.paging

import a2.e_2
import a2.g_2
import androidx.lifecycle.z
import pagingsupport.DataSourceInvalidatedCallback

/**
 * This data source allows the developer to receive notifications about the status of the
 * paging requests.
 */
abstract class PaginationStatusDataSource<Key, Value>(
    val callback: StatusCallback
) : g_2<Key, Value>() {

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
    abstract class Factory<Key, Value> : e_2.a_2<Key, Value>() {

        val status: z<PaginationStatus> = z()
        val statusLiveData: z<PaginationStatus> = status
        val dataSource: z<e_2<Key, Value>> = z()
        val dataSourceLiveData: z<e_2<Key, Value>> = dataSource

        /**
         * Each call builds a new source wired to this factory's status, gives it a
         * DataSourceInvalidatedCallback bound to this factory, and only then records it in
         * dataSource.
         */
        override fun a(): e_2<Key, Value> {
            // Every source this factory creates reports into the same status holder, so observers
            // follow one stream across sources.
            val source = createDataSource(object : StatusCallback {
                override fun onStatusChanged(status: PaginationStatus) {
                    this@Factory.status.i(status)
                }
            })
            source.b(DataSourceInvalidatedCallback(this, source))
            dataSource.i(source)
            return source
        }

        abstract fun createDataSource(callback: StatusCallback): e_2<Key, Value>
    }
}

package io.wondrous.sns.data.paging

import androidx.paging.DataSource

/**
 * Registered by [PaginationStatusDataSource.Factory] on each source it creates: once the source is
 * invalidated the callback detaches itself, so an invalid source keeps no reference to its factory.
 */
class DataSourceInvalidatedCallback<Key : Any, Value : Any>(
    private val factory: PaginationStatusDataSource.Factory<Key, Value>,
    private val source: DataSource<Key, Value>
) : DataSource.InvalidatedCallback {

    override fun onInvalidated() {
        source.removeInvalidatedCallback(this)
    }
}

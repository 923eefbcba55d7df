/*
 * Clears the factory's shared page cache before the base invalidation runs, so the old pages are
 * gone when sources are rebuilt and cannot be replayed through the cached path.
 */
package io.wondrous.sns

import androidx.annotation.NonNull

abstract class CachedPaginationViewModel<Data : Any, Factory : CachedPaginationDataSource.Factory<String, Data>> :
    PaginationViewModel<Data, Factory> {

    constructor(@NonNull sourceFactory: Factory) : super(sourceFactory)

    constructor(@NonNull sourceFactory: Factory, pageSize: Int) : super(sourceFactory, pageSize)

    override fun invalidate() {
        (sourceFactory as CachedPaginationDataSource.Factory<*, *>).pagesCache.clear()
        super.invalidate()
    }
}

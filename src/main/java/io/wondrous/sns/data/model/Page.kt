package io.wondrous.sns.data.model

import io.wondrous.sns.data.common.SnsPagedCollection

/**
 * A page of items and the cursor of the next page: the same thing as [SnsPagedCollection].
 */
typealias Page<T> = SnsPagedCollection<T>

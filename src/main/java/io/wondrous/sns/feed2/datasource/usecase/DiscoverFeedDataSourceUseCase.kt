/*
 * Keeps a video repository and two atomically replaceable slots, both starting null: one for a
 * pending page of metadata items and one for a selected discover item.
 */
package io.wondrous.sns.feed2.datasource.usecase

import io.wondrous.sns.data.VideoRepository
import io.wondrous.sns.data.model.MetadataItem
import io.wondrous.sns.data.model.Page
import io.wondrous.sns.data.model.discover.DiscoverItem
import java.util.concurrent.atomic.AtomicReference
import javax.inject.Inject

class DiscoverFeedDataSourceUseCase @Inject constructor(
    private val repository: VideoRepository
) {
    private val pendingResult = AtomicReference<Page<MetadataItem>?>()
    private val selectedItem = AtomicReference<DiscoverItem?>()

    companion object
}

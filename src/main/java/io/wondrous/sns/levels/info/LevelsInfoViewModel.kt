/*
 * Exposes two values for the levels info screen: whether viewer levels are enabled, and the last
 * level name in the streamer or viewer catalog.
 */
package io.wondrous.sns.levels.info

import androidx.lifecycle.ViewModel
import com.meetme.util.androidx.lifecycle.LiveDataUtils.toLiveDataStream
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.LevelRepository
import io.reactivex.schedulers.Schedulers

class LevelsInfoViewModel(
    private val showToStreamer: Boolean,
    configRepository: ConfigRepository,
    levelRepository: LevelRepository
) : ViewModel() {

    /**
     * Any error in the config stream becomes false, which hides the viewing rank-up row.
     */
    val showToStreamerData = configRepository.levelsConfig
        .subscribeOn(Schedulers.io())
        .map { it.isViewerEnabled }
        .onErrorReturnItem(false)
        .toLiveDataStream()

    /**
     * For levels named [A, B, C] this emits "C". An empty level list makes last() throw
     * NoSuchElementException.
     */
    val levelCatalog = levelRepository.levelCatalog
        .subscribeOn(Schedulers.io())
        .map { catalog ->
            (if (showToStreamer) catalog.streamer else catalog.viewer)
                .map { it.name }
                .last()
        }
}

package io.wondrous.sns.levels.info

import androidx.lifecycle.ViewModel
import com.meetme.util.androidx.lifecycle.LiveDataUtils.toLiveDataStream
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.LevelRepository
import zt.a_2

class LevelsInfoViewModel(
    private val showToStreamer: Boolean,
    configRepository: ConfigRepository,
    levelRepository: LevelRepository
) : ViewModel() {

    /**
     * A config error becomes false, so the observer still gets a value and builds the rows without
     * the overlap row.
     */
    val showToStreamerData = configRepository.levelsConfig
        .subscribeOn(a_2.b())
        .map { it.isViewerOverlapEnabled }
        .onErrorReturnItem(false)
        .toLiveDataStream()

    /**
     * Gives the title of the last level on the requested side. For example, viewer levels A and B
     * plus streamer level C give B for viewers. last() throws if no level matches.
     */
    val levelCatalog = levelRepository.catalog
        .subscribeOn(a_2.b())
        .map { catalog ->
            catalog.levels
                .filter { it.isStreamerLevel == showToStreamer }
                .map { it.title }
                .last()
        }
}

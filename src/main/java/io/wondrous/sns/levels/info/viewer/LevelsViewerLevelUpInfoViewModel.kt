package io.wondrous.sns.levels.info.viewer

import androidx.lifecycle.ViewModel
import io.wondrous.sns.data.LevelRepository
import scheduling.SnsSchedulers

class LevelsViewerLevelUpInfoViewModel(levelRepository: LevelRepository) : ViewModel() {

    /**
     * Errors turn into an empty list, so the dialog shows no badges.
     */
    val groups = levelRepository.catalog
        .subscribeOn(SnsSchedulers.background())
        .map { list -> list.map { ViewerLevelGroupMapper.toViewerLevelGroupsInfo(it) } }
        .onErrorReturn { emptyList() }
}

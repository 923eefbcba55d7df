/*
 * Maps each viewer group in the level catalog through ViewerLevelGroupMapper on the io scheduler.
 * An error emits one empty list and ends the stream.
 */
package io.wondrous.sns.levels.info.viewer

import androidx.lifecycle.ViewModel
import io.wondrous.sns.data.LevelRepository
import io.reactivex.schedulers.Schedulers

class LevelsViewerLevelUpInfoViewModel(levelRepository: LevelRepository) : ViewModel() {

    val groups = levelRepository.levelCatalog
        .subscribeOn(Schedulers.io())
        .map { catalog -> catalog.viewer.map { ViewerLevelGroupMapper.toViewerLevelGroupsInfo(it) } }
        .onErrorReturn { emptyList() }
}

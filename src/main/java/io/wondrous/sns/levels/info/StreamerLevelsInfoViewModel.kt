/*
 * Reads the streamer part of the level catalog on the io scheduler and keeps only its first value.
 * An error, or a stream that ends empty, gives an empty list as LiveData.
 */
package io.wondrous.sns.levels.info

import androidx.lifecycle.ViewModel
import com.meetme.util.androidx.lifecycle.LiveDataUtils
import io.wondrous.sns.data.LevelRepository
import io.reactivex.schedulers.Schedulers

class StreamerLevelsInfoViewModel(levelRepository: LevelRepository) : ViewModel() {

    val levels = LiveDataUtils.toLiveData(
        levelRepository.levelCatalog
            .map { it.streamer }
            .subscribeOn(Schedulers.io())
            .onErrorReturn { emptyList() }
            .first(emptyList())
            .toObservable()
    )
}

package io.wondrous.sns.levels.info

import androidx.lifecycle.ViewModel
import com.meetme.broadcast.service.GuestBoxDecorationMapper
import com.meetme.util.androidx.lifecycle.LiveDataUtils
import io.wondrous.sns.data.LevelRepository
import scheduling.SnsSchedulers

class StreamerLevelsInfoViewModel(levelRepository: LevelRepository) : ViewModel() {

    /**
     * Takes just the first catalog emission, mapped to its rank. An error, or a catalog with no
     * items, gives an empty list.
     */
    val levels = LiveDataUtils.toLiveData(
        levelRepository.catalog
            .map { GuestBoxDecorationMapper.toDecoration(it).rank }
            .subscribeOn(SnsSchedulers.background())
            .onErrorReturn { emptyList() }
            .first(emptyList())
    )
}

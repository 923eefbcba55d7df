package io.wondrous.sns.live.filters

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel

import com.meetme.util.androidx.lifecycle.LiveDataUtils

import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.data.ConfigRepository

class LiveFiltersViewModel internal constructor(
    configRepository: ConfigRepository
) : ViewModel() {

    val showEarnings: LiveData<Boolean>

    init {
        val live = configRepository.liveConfig
            .map { config -> config.isEarningsEnabled }
            .subscribeOn(Schedulers.io())
        // distinctUntilChanged stops observers from being notified when a new config repeats the
        // same earnings flag; the config is read on the io scheduler.
        showEarnings = Transformations.distinctUntilChanged(LiveDataUtils.toLiveData(live))
    }
}

/*
 * Exposes two values from the live config stream to the filters screen as LiveData: whether
 * earnings are shown, and the filters config. Both streams subscribe on the io scheduler.
 */
package io.wondrous.sns.live.filters

import androidx.lifecycle.LiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.ViewModel

import com.meetme.util.androidx.lifecycle.LiveDataUtils

import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.config.LiveFiltersConfig
import javax.inject.Inject

class LiveFiltersViewModel @Inject internal constructor(
    configRepository: ConfigRepository
) : ViewModel() {

    val showEarnings: LiveData<Boolean>

    /** The live config's filters: which the screen offers and their defaults. */
    val config: LiveData<LiveFiltersConfig> = LiveDataUtils.toLiveData(
        configRepository.liveConfig.map { it.getLiveFiltersConfig() }.subscribeOn(Schedulers.io())
    )

    init {
        val live = configRepository.liveConfig
            .map { config -> config.isEarningsEnabled }
            .subscribeOn(Schedulers.io())
        // distinctUntilChanged drops repeated values, so observers hear only real changes of the
        // earnings flag. For example, true, true, false notifies twice.
        showEarnings = LiveDataUtils.toLiveData(live).distinctUntilChanged()
    }
}

/*
 * Exposes the coffee reward card's places to visit from the next date config as LiveData for the
 * dialog.
 */
package io.wondrous.sns.nextdate.datenight.sendcard

import androidx.lifecycle.ViewModel
import com.meetme.util.androidx.lifecycle.LiveDataUtils
import io.wondrous.sns.data.ConfigRepository
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class DateNightCoffeeRewardViewModel @Inject constructor(
    configRepository: ConfigRepository
) : ViewModel() {

    /**
     * A missing config, card or list maps to an empty list and is filtered out, so only non-empty
     * lists are emitted.
     */
    val nextDateLiveData = LiveDataUtils.toLiveDataStream(
        configRepository.nextDateConfig
            .subscribeOn(Schedulers.io())
            .map { it.getDateNightConfig()?.coffeeRewardCard?.placesToVisit.orEmpty() }
            .filter { it.isNotEmpty() }
    )
}

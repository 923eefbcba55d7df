/*
 * Exposes the date night learn-more URL from the next date config as LiveData, fetching on the io
 * scheduler.
 */
package io.wondrous.sns.nextdate.datenight

import androidx.lifecycle.ViewModel
import com.meetme.util.androidx.lifecycle.LiveDataUtils
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.data.ConfigRepository
import javax.inject.Inject

class DateNightLearnMoreViewModel @Inject constructor(
    configRepository: ConfigRepository
) : ViewModel() {

    /**
     * An absent date night config or URL becomes an empty string, not null.
     */
    val moreDetailsLiveData = configRepository
        .nextDateConfig
        .subscribeOn(Schedulers.io())
        .map { it.getDateNightConfig()?.moreDetailsUrl.orEmpty() }
        .let(LiveDataUtils::toLiveDataStream)
}

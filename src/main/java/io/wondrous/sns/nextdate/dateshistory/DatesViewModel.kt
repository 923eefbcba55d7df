/*
 * Backs the dates history screen by paging SnsDateData through a DatesDataSource.Factory built on
 * the NextDateRepository, and by exposing config-derived flags as LiveData. endDate asks the
 * repository to end a date and reports the outcome through two one-shot events: dates carries the
 * ended user's id on success, and messages fires on failure. Its subscription goes through
 * addDisposable, which ties it to the view model's disposables.
 */
package io.wondrous.sns.nextdate.dateshistory

import com.meetme.util.androidx.lifecycle.LiveDataUtils
import com.selvetor.sns.features.SnsFeatures

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.wondrous.sns.CachedPaginationViewModel
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.NextDateRepository
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.model.SnsDateData
import io.wondrous.sns.data.rx.RxTransformer
import io.wondrous.sns.model.UserRenderConfig
import io.wondrous.sns.nextdate.DatesDataSource
import io.wondrous.sns.util.LiveEvent
import javax.inject.Inject


open class DatesViewModel @Inject constructor(
    private val repository: NextDateRepository,
    private val rxTransformer: RxTransformer,
    private val snsProfileRepository: SnsProfileRepository,
    configRepository: ConfigRepository,
    features: SnsFeatures
) : CachedPaginationViewModel<SnsDateData, DatesDataSource.Factory>(DatesDataSource.Factory(repository)) {

    companion object {
        const val ITEM_LIMIT = 0
    }

    /**
     * replay(1).refCount() shares one config subscription among all subscribers and gives a new
     * subscriber the latest value while others are still subscribed. Each value is then mapped to
     * a new UserRenderConfig().
     */
    val userRenderConfigs: Observable<UserRenderConfig> =
        configRepository.liveConfig
            .replay(1)
            .refCount()
            .subscribeOn(Schedulers.io())
            .map { UserRenderConfig() }

    val videoCapsLive = LiveDataUtils.toLiveDataStream(
        configRepository
            .videoCallingConfig
            .map {
                // This is true only when video calling is enabled and outgoing calls are also
                // allowed. If either is false, the result is false.
                it.isVideoCallingEnabled && it.isAllowOutgoingCalls
            }
            .subscribeOn(Schedulers.io())
    )

    val nextDateLive = LiveDataUtils.toLiveDataStream(
        configRepository
            .nextDateConfig.map {
                it.isFeatureEnabled()
            }
            .subscribeOn(Schedulers.io())
    )

    val messages = LiveEvent<Unit>()
    val messagesLive = messages

    val dates = LiveEvent<String>()
    val datesLive = dates

    /**
     * Runs on the schedulers supplied by rxTransformer. On success it posts the same userId to
     * dates, and on any error it posts Unit to messages.
     */
    fun endDate(userId: String) {
        addDisposable(repository.endDate(userId)
            .compose(rxTransformer.completableSchedulers())
            .subscribe({
                dates.value = userId
            }, {
                messages.value = Unit
            }))
    }
}

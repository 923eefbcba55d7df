/*
 * Drives the poll-creation screen by combining the vote-product catalog with the live polls config
 * and turning UI input subjects into output streams. One catalog load feeds both the success and
 * error streams. Each create request takes the latest config and products, calls the repository
 * and splits the outcome into created and error streams. Price-index and panel-expand events are
 * mapped against products and config. Input sent before products and config have emitted is
 * dropped by withLatestFrom.
 */
package io.wondrous.sns.polls.start

import androidx.lifecycle.ViewModel
import com.meetme.utils.rxjava.toResultSingle
import com.meetme.utils.rxjava.toResults
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.PollsRepository
import io.wondrous.sns.data.config.PollsConfig
import io.wondrous.sns.data.model.polls.PollVoteProduct
import java.util.LinkedHashMap
import javax.inject.Inject

class PollsStartViewModel @Inject constructor(val pollsRepository: PollsRepository, configRepository: ConfigRepository) : ViewModel() {

    companion object {
        const val defaultIndex = 0
    }

    data class CreatePollData(
        val requestPollData: RequestPollData,
        val price: Float,
        val pollTimerDuration: Long?
    )

    /**
     * Any config error is replaced by PollsConfig(false, false, 0). replay(1).refCount() hands the
     * latest value to each new subscriber while at least one stays subscribed.
     */
    val config: Observable<PollsConfig> = configRepository.liveConfig
            .map { it.getPollsConfig() }
            .onErrorReturn { PollsConfig(false, false, 0) }
            .subscribeOn(Schedulers.io())
            .replay(1).refCount()

    val error: Observable<Throwable>

    val catalog: Observable<CatalogData>

    val createPollDataSubject: Subject<RequestPollData> = PublishSubject.create()

    val pollCreated: Observable<Int>

    val createPollError: Observable<Throwable>

    val catalogPriceSubject: Subject<Int> = PublishSubject.create()

    val expandPricePlanMenuSubject: Subject<Boolean> = PublishSubject.create()

    val selectedPricePlush: Observable<Pair<Int, LinkedHashMap<Float, PollVoteProduct>>>

    val showPricePanel: Observable<Boolean>

    init {
        // Results are replayed so that products and error share a single getVoteProducts request
        // while either is subscribed.
        val allCatalog = pollsRepository.getVoteProducts()
            .toObservable()
            .toResults()
            .replay(1).refCount()

        // Successfully loaded vote products, keyed by price
        val products = allCatalog
            .filter { it.isSuccess }
            .map { it.data }
            .subscribeOn(Schedulers.io())

        // zip emits only after both sources have emitted, and pairs them in order of arrival.
        catalog = Observable.zip(products, config, BiFunction<LinkedHashMap<Float, PollVoteProduct>, PollsConfig, CatalogData>
            { items, pollsConfig ->
                CatalogData(items, pollsConfig.variablePricingEnabled, pollsConfig.initialVariablePrice)
            })

        error = allCatalog
            .filter { it.isError }
            .map { it.error }
            .subscribeOn(Schedulers.io())

        // The price is the first key of the products map in insertion order, or 0f when the map is
        // empty. switchMapSingle drops a create call still in flight when a newer request arrives.
        val pollCreateResult = createPollDataSubject
            .withLatestFrom(config, products, Function3<RequestPollData, PollsConfig, LinkedHashMap<Float, PollVoteProduct>, CreatePollData>
            { requestData, pollsConfig, items ->
                CreatePollData(requestData, items.keys.firstOrNull() ?: 0f, pollsConfig.pollDurationSeconds)
            })
            .switchMapSingle { data ->
                pollsRepository.createPoll(data.requestPollData.broadcastId, data.requestPollData.question,
                    data.requestPollData.options, data.price, data.pollTimerDuration)
                    .toResultSingle()
            }
            .replay(1).refCount()

        pollCreated = pollCreateResult
            .filter { it.isSuccess }
            .map { it.data }

        createPollError = pollCreateResult
            .filter { it.isError }
            .map { it.error }

        // The index is paired with the latest products without a bounds check.
        selectedPricePlush = catalogPriceSubject.withLatestFrom(products, BiFunction<Int, LinkedHashMap<Float, PollVoteProduct>, Pair<Int, LinkedHashMap<Float, PollVoteProduct>>> { index, items ->
            index to items
        })

        // Each expand event re-subscribes to config and emits newUiEnabled; the emitted Boolean
        // itself is ignored.
        showPricePanel = expandPricePlanMenuSubject.switchMap { config.map { it.newUiEnabled } }
    }
}

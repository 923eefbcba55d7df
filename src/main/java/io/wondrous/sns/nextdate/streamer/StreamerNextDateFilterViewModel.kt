/*
 * Drives a streamer's next-date filter sheet. It exposes the filters config as LiveData, compares
 * new filters with the stored preferences to either save and apply them or call a reset callback,
 * and sends filters to the repository to schedule a game. filterData holds the last filters passed
 * in or successfully scheduled. Failures from both the config stream and scheduling land in
 * errors. updateFilters reads filtersConfig.value, so round time and gender are left out until a
 * config has arrived.
 */
package io.wondrous.sns.nextdate.streamer

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.meetme.util.androidx.lifecycle.LiveDataUtils
import io.reactivex.Observable
import io.reactivex.functions.Function
import io.wondrous.sns.RxViewModel
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.NextDateRepository
import io.wondrous.sns.data.model.nextdate.SnsNextDateFiltersConfig
import io.wondrous.sns.data.rx.RxTransformer
import io.wondrous.sns.util.LiveEvent
import io.wondrous.sns.util.extensions.orFalse
import javax.inject.Inject

class StreamerNextDateFilterViewModel @Inject constructor(
    private val nextDateRepository: NextDateRepository,
    private val rxTransformer: RxTransformer,
    val preferences: StreamerNextDateFilterPreference,
    private val configRepository: ConfigRepository
) : RxViewModel() {

    val refreshEvents = LiveEvent<Void>()
    val errors = MutableLiveData<Throwable>()

    val applyEvents = LiveEvent<Void>()
    val resetEvents = LiveEvent<Void>()

    var filterData: FilterData? = null

    /**
     * A config failure is posted to errors and the stream ends without a value, so filtersConfig
     * keeps whatever it last held, or nothing.
     */
    val filtersConfig: LiveData<SnsNextDateFiltersConfig> =
        LiveDataUtils.toLiveData(
            configRepository.nextDateConfig
                .map { config -> config.getFiltersConfig() }
                .onErrorResumeNext(
                    // explicit Function type selects the onErrorResumeNext overload
                    Function<Throwable, Observable<SnsNextDateFiltersConfig>> { throwable ->
                        errors.postValue(throwable)
                        Observable.empty()
                    }
                )
                .compose(rxTransformer.composeObservableSchedulers())
        )

    /**
     * The sheet's filters: a change of the game's mode (standard or blind date) needs the running game
     * reset, so [resetActionIfNeeded] runs and the filters wait in [filterData] until the streamer
     * confirms; other changes are saved at once and applied.
     */
    fun applyPreferences(newFilterData: FilterData, resetActionIfNeeded: () -> Unit) {
        // This is set before the comparison, so filterData holds the new filters even on the reset
        // path, where nothing is saved yet.
        filterData = newFilterData
        // The comparison is against the saved preferences, not filterData. For example, saved
        // false and new true calls the callback only.
        if (newFilterData.isBlindDateEnabled != preferences.loadFilterData().isBlindDateEnabled) {
            resetActionIfNeeded()
        } else {
            preferences.saveFilterData(newFilterData)
            // LiveEvent<Void> carries no payload; observers only react to the signal.
            applyEvents.value = null
        }
    }

    /** Asks the streamer to confirm the game's reset (the sheet's reset confirmation). */
    fun gameWasReset() {
        resetEvents.value = null
    }

    /**
     * lowercase() uses the root locale.
     */
    fun updateFilters(gameId: String, newFilterData: FilterData) {

        // A missing config or flag counts as false, so the repository gets null.
        val roundTimeSeconds = if (filtersConfig.value?.isRoundTimeEnabled.orFalse()) {
            newFilterData.roundTime
        } else {
            null
        }

        val selectedGender = if (filtersConfig.value?.isGenderEnabled.orFalse()) {
            newFilterData.gender.lowercase()
        } else {
            null
        }

        // filterData changes only when scheduling completes. A failure goes to errors instead.
        val disposable = nextDateRepository
            .scheduleGame(
                id = gameId,
                isCloseInAge = newFilterData.peopleCloseInAge,
                isNearMe = newFilterData.peopleNearMe,
                selectedGender = selectedGender,
                roundTimeSec = roundTimeSeconds,
                isBlindDate = newFilterData.isBlindDateEnabled
            )
            .compose(rxTransformer.composeCompletableSchedulers())
            .subscribe(
                { filterData = newFilterData },
                { errors.value = it }
            )
        addDisposable(disposable)
    }
}

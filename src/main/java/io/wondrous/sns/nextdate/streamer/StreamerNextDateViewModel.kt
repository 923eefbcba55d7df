/*
 * Adds the streamer's side of a next-date game to the shared view model: when to pull the next
 * contestant, loading the localized prompt list, and building the start-game request.
 * fetchNextDate, setState and resetState share the canAdvanceContestant flag, so the next
 * contestant is requested once each time the flag is armed. onEventStarted fires
 * loadPromptsSubject to start a prompt load. onContestantStarted and resetState push prompt
 * visibility through promptsVisibilitySubject.
 */
package io.wondrous.sns.nextdate.streamer

import android.annotation.SuppressLint
import android.graphics.Rect
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.meetme.util.androidx.lifecycle.LiveDataUtils
import io.reactivex.rxkotlin.plusAssign
import de.calrivex.vpaas.VPaasAppSpecifics
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.NextDateRepository
import io.wondrous.sns.data.ProfileRepository
import io.wondrous.sns.data.model.nextdate.NextDateContestantEndReason
import io.wondrous.sns.data.model.nextdate.SnsDateNightEventStatus
import io.wondrous.sns.data.model.nextdate.SnsNextDateFeature
import io.wondrous.sns.data.model.nextdate.SnsNextDateFiltersConfig
import io.wondrous.sns.data.model.nextdate.SnsNextDateStartGame
import io.wondrous.sns.data.model.nextdate.realtime.NextDateContestantStartMessage
import io.wondrous.sns.data.rx.Result
import io.wondrous.sns.data.rx.RxTransformer
import io.wondrous.sns.levels.view.badge.profile.RectGsonAdapter
import io.wondrous.sns.nextdate.NextDateViewModel
import io.wondrous.sns.util.LiveEvent
import okhttp3.OkHttpClient
import okhttp3.Request
import com.meetme.util.time.SnsClock as Clock
import java.util.Locale

class StreamerNextDateViewModel(
    nextDateRepository: NextDateRepository,
    configRepository: ConfigRepository,
    profileRepository: ProfileRepository,
    rxTransformer: RxTransformer,
    appSpecifics: SnsAppSpecifics,
    snsClock: Clock,
    nextDateFilterPrefs: StreamerNextDateFilterPreference,
    nextDatePromptsPrefs: StreamerPromptsPreference,
    blindDateTooltipPrefs: StreamerBlindDateTooltipPreference
) : NextDateViewModel(
    nextDateRepository,
    configRepository,
    profileRepository,
    rxTransformer,
    appSpecifics,
    snsClock
) {
    companion object {
        /**
         * Picks a JSON file for the locale. The old codes iw, in and ji become he, id and yi.
         * Exactly zh_CN goes to cn.json and zh_TW to zh.json. Any other locale uses its language,
         * so Locale("iw") gives "path/he.json" and zh_HK gives "path/zh.json".
         */
        @JvmStatic
        fun buildLocalizedPath(path: String, locale: Locale): String {
            val resultLanguage = when (val language = locale.language) {
                // Hebrew
                "iw" -> "he"
                // Indonesian
                "in" -> "id"
                // Yiddish
                "ji" -> "yi"
                else -> language
            }
            return when (locale) {
                Locale.TRADITIONAL_CHINESE -> "$path/zh.json"
                Locale.SIMPLIFIED_CHINESE -> "$path/cn.json"
                else -> "$path/$resultLanguage.json"
            }
        }

        const val DEFAULT_INDEX = 0
    }

    private val httpClient: OkHttpClient
    private val gson: Gson
    private val filterPreference = nextDateFilterPrefs
    private val promptsPreference = nextDatePromptsPrefs
    private val blindDateTooltipPreference = blindDateTooltipPrefs

    private val error = MutableLiveData<Throwable>()
    val errorLiveData: MutableLiveData<Throwable> = error

    private val selectedPromptMutableData = MutableLiveData<String>()
    val selectedPromptLiveData: MutableLiveData<String> = selectedPromptMutableData

    private val refreshMutableData = MutableLiveData<Unit>()
    val refreshLiveData: MutableLiveData<Unit> = refreshMutableData

    private val promptsSubject = LiveEvent<String>()
    val promptsFlowable: LiveEvent<String> = promptsSubject
    private val errorSubject = LiveEvent<Throwable>()
    val errorFlowable: LiveEvent<Throwable> = errorSubject
    private val emptySubject = LiveEvent<Void>()
    val emptyFlowable: LiveEvent<Void> = emptySubject
    private val messageSubject = LiveEvent<String>()
    val messageFlowable: LiveEvent<String> = messageSubject

    private val resetMutableData = MutableLiveData<Unit>()
    val resetLiveData: MutableLiveData<Unit> = resetMutableData

    val eventSubject = PublishSubject.create<Unit>()

    private val loadPromptsSubject = PublishSubject.create<Unit>()
    /**
     * Each trigger cancels a load still in flight and reads only the first config. The blocking
     * HTTP call runs on the io scheduler. A failed response or a missing body falls back to the
     * prompts cached in promptsPreference. A thrown network or JSON error becomes Result.failure,
     * so the stream does not end.
     */
    val loadedPrompts: Observable<Result<List<String>>> = loadPromptsSubject.switchMap {
        configRepository.nextDateConfig
            .take(1)
            .map<Result<List<String>>> { config ->
                val request = Request.Builder()
                    .url(buildLocalizedPath(config.promptsUrl, Locale.getDefault()))
                    .build()
                httpClient.newCall(request).execute().use { response ->
                    val charStream = response.body?.charStream()
                    if (response.isSuccessful && charStream != null) {
                        Result.success(gson.fromJson(charStream, PromptsContainer::class.java).prompts)
                    } else {
                        Result.success(promptsPreference.getPromptsData().promptsSet.orEmpty().toList())
                    }
                }
            }
            .onErrorReturn { Result.failure(it) }
            .subscribeOn(Schedulers.io())
    }

    private var lastBroadcastId: String = ""
    /**
     * While true, the next positive state passed to setState requests a contestant. That request
     * clears the flag. resetState re-arms it, and so does fetchNextDate when it sees an empty
     * queue.
     */
    private var canAdvanceContestant: Boolean = true

    private val promptsEnabled = nextDateConfigObservable
        .map { it.promptsEnabled }
        .filter { it }
    private val promptsVisibilitySubject = PublishSubject.create<Boolean>()
    /**
     * Visibility values flow only after the config reports promptsEnabled as true. As a
     * PublishSubject, promptsVisibilitySubject does not replay values sent before that.
     */
    val prompts = promptsEnabled.switchMap { promptsVisibilitySubject }

    private var contestantId: String? = null
    private var promptsDismissed = false

    /**
     * Re-emits the blind-date flag on every profile emission, so nothing arrives until both a
     * config and a profile have been emitted.
     */
    val isBlindDateEnabled = nextDateConfigObservable.map { it.getBlindDateConfig().enabled }.switchMap { enabled ->
        profileObservable.map { enabled }
    }.subscribeOn(Schedulers.io()).let(LiveDataUtils::toLiveDataStream)

    init {
        val httpBuilder = appSpecifics.createHttpClientBuilder()
        httpClient = httpBuilder.build()

        gson = GsonBuilder().apply {
            registerTypeAdapter(Rect::class.java, RectGsonAdapter())
        }.create()
    }

    override fun resetState() {
        super.resetState()
        // This call goes through the override below, and since 0 is not positive it requests no
        // contestant.
        setState(0)
        canAdvanceContestant = true
        promptsDismissed = false
        promptsVisibilitySubject.onNext(false)
    }

    override fun onContestantStarted(message: NextDateContestantStartMessage, forceRefresh: Boolean) {
        super.onContestantStarted(message, forceRefresh)
        // Shows the prompts for the new contestant unless promptsDismissed is set. resetState
        // clears that flag and hides the prompts.
        contestantId = message.data.userNetworkId.also {
            if (!promptsDismissed) {
                promptsVisibilitySubject.onNext(true)
            }
        }
    }

    override fun setState(state: Int) {
        // The flag is cleared before the call so that repeated states add no requests. For
        // example, after resetState, setState(1) requests one contestant with reason NEXT, and
        // setState(2) then only updates the state.
        if (canAdvanceContestant && state > 0) {
            canAdvanceContestant = false
            callNextContestant(NextDateContestantEndReason.NEXT)
        }
        super.setState(state)
    }

    override fun fetchNextDate(broadcastId: String, isBroadcaster: Boolean, nextDateFeature: SnsNextDateFeature, status: Int) {
        if (appSpecifics is VPaasAppSpecifics) {
            Log.i("StreamerNextDateVM", "Setting fetched next|date. Data: ${nextDateFeature}")
        }
        nextDateLiveData.value = nextDateFeature
        nextDateFeature.also {
            setContestantData(isBroadcaster, it.contestantData)
            // With no current contestant, the queue size decides. queueCount 0 arms the flag so a
            // later setState pulls the first arrival. queueCount 3 disarms it and requests a
            // contestant at once with reason UNKNOWN.
            if (it.contestantData == null) {
                it.queueCount.also { count ->
                    canAdvanceContestant = count == 0
                    if (count > 0) {
                        callNextContestant(NextDateContestantEndReason.UNKNOWN)
                    }
                }
            }
        }
    }

    /**
     * Uses the first config only. Any error, including an empty stream, yields
     * roundTimeButtonIndex DEFAULT_INDEX.
     */
    fun fetchFiltersConfig(): Single<SnsNextDateFiltersConfig> {
        return configRepository.nextDateConfig
            .firstOrError()
            .map { it.getFiltersConfig() }
            .onErrorReturn { SnsNextDateFiltersConfig(roundTimeButtonIndex = DEFAULT_INDEX) }
            .subscribeOn(Schedulers.io())
    }

    fun callNextContestant(reason: NextDateContestantEndReason) {
        if (appSpecifics is VPaasAppSpecifics) {
            Log.i("StreamerNextDateVM", "Calling next contestant")
        }
        // Success sets nextDateLiveData.value directly, which LiveData permits only on the main
        // thread. Errors use postValue, which works from any thread.
        disposables += nextDateRepository.getContestantInfo(reason.apiValue)
            .compose(rxTransformer.composeSingleSchedulers())
            .subscribe(
                { nextDateLiveData.value = it },
                { error.postValue(it) }
            )
    }

    fun onEventStarted(selectedPrompt: String?, status: SnsDateNightEventStatus?) {
        selectedPromptMutableData.postValue(selectedPrompt)
        loadPromptsSubject.onNext(Unit)
        enabledSubject.value = filterPreference.loadFilterData().isBlindDateEnabled
        status?.also { dateNightStatusSubject.onNext(status) }
    }

    @SuppressLint("DefaultLocale")
    fun createStartGameRequest(broadcastId: String, filtersConfig: SnsNextDateFiltersConfig): Single<SnsNextDateStartGame> {
        val data = filterPreference.loadFilterData()
        // Blind date needs both the server config and the streamer's own toggle.
        val isBlindDateEnabled = filtersConfig.isBlindModeEnabled && data.isBlindDateEnabled
        val genderFilter = if (filtersConfig.isGenderEnabled) data.gender.lowercase() else null
        // A round time the streamer saved takes precedence. Otherwise the server's button index is
        // looked up in RoundTime, and an out-of-range index such as -1 falls back to
        // ONE_AND_HALF_MIN. When round time is disabled, null is sent.
        val roundTimeFilter: Int? = if (filtersConfig.isRoundTimeEnabled) {
            data.roundTime.let { default ->
                if (filterPreference.preferences.contains("next_date_filter_round_time")) {
                    default
                } else {
                    filtersConfig.roundTimeButtonIndex.let { index ->
                        if (index in 0..(RoundTime.values().size - 1)) {
                            RoundTime.values()[index].getTimeInSec()
                        } else {
                            RoundTime.ONE_AND_HALF_MIN.getTimeInSec()
                        }
                    }
                }
            }
        } else null
        return nextDateRepository
            .startGame(
                broadcastId,
                data.peopleCloseInAge,
                data.peopleNearMe,
                genderFilter,
                roundTimeFilter,
                isBlindDateEnabled
            )
    }
}

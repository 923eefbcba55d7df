/*
 * Builds the streamer settings list with each toggle's on/off state, in an order the caller gives.
 * The gift audio, hearts and mirror toggles are each a stream seeded once from config and the
 * stored preference. Each stream is then flipped by values on its private subject and written back
 * to preferences on every emission. getStreamerSettings combines these with the merge-battle-chat
 * user setting, fetched only when requested, into StreamerSettingsArgs.
 */
package io.wondrous.sns.broadcast.settingsMenu

import io.reactivex.subjects.PublishSubject
import io.reactivex.Observable
import io.reactivex.functions.Function4
import io.wondrous.sns.data.BattlesRepository
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.streamer.settings.StreamerSettingsArgs
import sns.rxjava.log.logMessage
import io.reactivex.schedulers.Schedulers

class StreamerSettingsMenuUseCase(
    configRepository: ConfigRepository,
    private val battlesRepository: BattlesRepository,
    broadcastGiftAudioPrefs: BroadcastGiftAudioPreference,
    broadcastHeartsVisibilityPrefs: BroadcastHeartsVisibilityPreference,
    broadcastMirrorPreviewPrefs: StreamerMirrorPreviewPreference
) {

    companion object {
        private const val INITIAL_STATE = 0
    }

    /**
     * A true flips the toggle's state and a false leaves it unchanged, through the scan steps
     * below.
     */
    private val toggleGiftAudioClickedSubject: PublishSubject<Boolean> = PublishSubject.create<Boolean>()
    private val toggleHeartsClickedSubject: PublishSubject<Boolean> = PublishSubject.create<Boolean>()
    private val toggleMirrorClickedSubject: PublishSubject<Boolean> = PublishSubject.create<Boolean>()

    private val giftAudioState: Observable<Boolean>
    private val heartsState: Observable<Boolean>
    private val mirrorState: Observable<Boolean>

    init {
        // share() lets subscribers that are active at the same time use one upstream subscription
        // to the repository instead of one each.
        val streamerInterfaceConfig = configRepository.streamerInterfaceConfig
            .share()
        val battlesConfig = configRepository.battlesConfig
            .share()

        // The seed is the stored preference only when battle sound is enabled and audio gift sound
        // is supported, otherwise false; take(1) keeps just the first seed. Example: a seed of
        // true followed by true, false, true on the subject gives true, false, false, true.
        // doOnNext also writes the seed, so a false seed from disabled config overwrites the
        // stored value.
        giftAudioState = toggleGiftAudioClickedSubject
            .startWith(
                Observable.combineLatest(streamerInterfaceConfig, battlesConfig) { config, battles ->
                    if (battles.isBattleSoundEnabled() && config.isAudioGiftSoundSupported) {
                        broadcastGiftAudioPrefs.get()
                    } else {
                        false
                    }
                }.take(1)
            )
            .scan { state, newValue ->
                if (newValue) {
                    !state
                } else {
                    state
                }
            }
            .doOnNext { broadcastGiftAudioPrefs.set(it) }

        // Same scheme, seeded from the hearts preference only when hearts are enabled in config.
        heartsState = toggleHeartsClickedSubject
            .startWith(
                streamerInterfaceConfig.map { config ->
                    if (config.isHeartsEnabled) {
                        broadcastHeartsVisibilityPrefs.get()
                    } else {
                        false
                    }
                }.take(1)
            )
            .scan { state, newValue ->
                if (newValue) {
                    !state
                } else {
                    state
                }
            }
            .doOnNext { broadcastHeartsVisibilityPrefs.set(it) }

        // Same scheme, seeded from the mirror preference only when the mirror camera view is
        // enabled in config.
        mirrorState = toggleMirrorClickedSubject
            .startWith(
                streamerInterfaceConfig.map { config ->
                    if (config.isMirrorCamViewEnabled) {
                        broadcastMirrorPreviewPrefs.get()
                    } else {
                        false
                    }
                }.take(1)
            )
            .scan { state, newValue ->
                if (newValue) {
                    !state
                } else {
                    state
                }
            }
            .doOnNext { broadcastMirrorPreviewPrefs.set(it) }
    }

    /**
     * Example: the order hearts, mirror, mergeBattleChat, with hearts true, mirror false and a
     * fetched merge setting of true, yields hearts=true, mirror=false, mergeBattleChat=true.
     */
    fun getStreamerSettings(settingsSortOrder: List<String>): Observable<List<StreamerSettingsArgs>> {
        val isMergeBattleChatEnabled: Observable<Pair<List<String>, Boolean>>
        // The battles user settings are requested only if the order lists mergeBattleChat.
        if (settingsSortOrder.contains("mergeBattleChat")) {
            val userSettings = battlesRepository.getUserSettings(null)
                .subscribeOn(Schedulers.io())
            val mergeBattleChat = userSettings.map { settings -> Pair(settingsSortOrder, settings.mergeBattleChat) }
            // Any error becomes false, so the combined list is still produced when the request
            // fails.
            isMergeBattleChatEnabled = mergeBattleChat.onErrorReturn { Pair(settingsSortOrder, false) }.toObservable()
                .logMessage("StreamerSettingsMenuUseCase") { "Got battle user settings. mergeBattleChat = ${it.second}" }
        } else {
            // Emits at once, so combineLatest is not held back waiting on this source.
            isMergeBattleChatEnabled = Observable.just(settingsSortOrder to false)
        }
        // Emits whenever the sort order or any toggle state emits, once all four have emitted.
        // Every subscription re-subscribes the state streams, so their seeds are read from
        // preferences again.
        return Observable.combineLatest(
            isMergeBattleChatEnabled,
            giftAudioState,
            heartsState,
            mirrorState,
            Function4 { (sortOrder, mergeBattleChat): Pair<List<String>, Boolean>, giftAudio: Boolean, hearts: Boolean, mirror: Boolean ->
                // Each listed setting with its state, in the sort order; unknown names are left out.
                sortOrder.mapNotNull { name ->
                    when (name) {
                        "giftAudio" -> giftAudio
                        "hearts" -> hearts
                        "mirror" -> mirror
                        "mergeBattleChat" -> mergeBattleChat
                        else -> null
                    }?.let { StreamerSettingsArgs(name, it) }
                }
            }
        )
    }
}

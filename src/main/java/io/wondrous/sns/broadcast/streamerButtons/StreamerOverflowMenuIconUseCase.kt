/*
 * Drives the streamer overflow menu icon animation flag once the live config has
 * enableStreamersHamburgerMenu set. Each broadcast mode pushed in yields true, after 500 ms, if
 * the shown preference for that mode is not yet true. Each false pushed into the animation-enabled
 * subject marks the non-battle shown preference and yields false. Both paths merge into
 * streamerOverflowMenuIconAnimation.
 */
package io.wondrous.sns.broadcast.streamerButtons

import io.reactivex.subjects.PublishSubject
import io.reactivex.Observable
import io.wondrous.sns.battles.prefs.BattlesStreamerOverflowMenuItemsPreference
import io.wondrous.sns.battles.prefs.BattlesStreamerOverflowMenuShownPreference
import io.wondrous.sns.broadcast.BroadcastMode
import io.wondrous.sns.data.ConfigRepository
import sns.rxjava.log.logMessage
import java.util.concurrent.TimeUnit

class StreamerOverflowMenuIconUseCase(
    configRepository: ConfigRepository,
    private val streamerOverflowMenuItemsPrefs: StreamerOverflowMenuItemsPreference,
    private val streamerOverflowMenuShownPrefs: StreamerOverflowMenuShownPreference,
    private val battlesStreamerOverflowMenuItemsPrefs: BattlesStreamerOverflowMenuItemsPreference,
    private val battlesStreamerOverflowMenuShownPrefs: BattlesStreamerOverflowMenuShownPreference
) {
    companion object {
        const val defaultIndex = 0
    }

    /**
     * PublishSubjects keep no history, so values pushed before the merged stream is subscribed are
     * lost.
     */
    private val animationEnabledSubject: PublishSubject<Boolean> = PublishSubject.create<Boolean>()
    private val broadcastModeSubject: PublishSubject<BroadcastMode> = PublishSubject.create<BroadcastMode>()

    // Emits only while the animation is enabled in the live config
    private val configEnabled: Observable<Boolean> = configRepository.liveConfig
        .switchMap {
            // A disabled config emits nothing, so the switchMaps below keep their current inner
            // subscription. replay(1).refCount() shares one liveConfig subscription between both
            // chains.
            if (it.enableStreamersHamburgerMenu) Observable.just(true) else Observable.empty()
        }.replay(1).refCount()

    val streamerOverflowMenuIconAnimation: Observable<Boolean>

    init {
        val hideStreamerOverflowMenuAnimation = configEnabled
            .switchMap {
                animationEnabledSubject.filter { enabled -> !enabled }
            }
            .doOnNext {
                // Always writes the non-battle flag; the battle flag is not set here.
                streamerOverflowMenuShownPrefs.value = true
            }
            .map { false }

        // The animation is shown after a short delay
        val showStreamerOverflowMenuAnimation = configEnabled
            .switchMap {
                // Example: Battle with the battle flag null gives true (null != true) and passes
                // the filter. Normal mode with its flag already true gives false and is dropped.
                broadcastModeSubject.map { mode ->
                    if (mode == BroadcastMode.Battle) {
                        battlesStreamerOverflowMenuShownPrefs.value != true
                    } else {
                        streamerOverflowMenuShownPrefs.value != true
                    }
                }.filter { it }
            }
            .delay(500, TimeUnit.MILLISECONDS)

        // Repeats are dropped: show, show, hide reaches subscribers as show, hide. Because show is
        // delayed 500 ms, a hide inside that window can arrive first.
        streamerOverflowMenuIconAnimation = Observable.merge(
            showStreamerOverflowMenuAnimation,
            hideStreamerOverflowMenuAnimation
        )
            .distinctUntilChanged { wasShown, shouldShowAnim -> wasShown == shouldShowAnim }
            .logMessage("StreamerOverflowMenuIconUseCase") {
                "${if (it) "Show" else "Hide"} streamer overflow menu icon animation"
            }
    }
}

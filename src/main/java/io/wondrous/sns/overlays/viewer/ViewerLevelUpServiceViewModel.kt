/*
 * Turns realtime level events into one-shot UI events for viewer level-ups, gated by the remote
 * levels config. Each event that passes is paired with the reward items for its level span.
 */
package io.wondrous.sns.overlays.viewer

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.meetme.util.androidx.lifecycle.toLiveData
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.LevelRepository
import io.wondrous.sns.data.model.LiveDataEvent
import io.wondrous.sns.data.model.levels.Level
import io.wondrous.sns.data.model.levels.realtime.LevelsViewerLevelChangedMessage
import io.wondrous.sns.levels.model.ViewerLevelChanged
import javax.inject.Inject
import io.reactivex.schedulers.Schedulers

internal class ViewerLevelUpServiceViewModel @Inject constructor(
    configRepository: ConfigRepository,
    levelRepository: LevelRepository
) : ViewModel() {

    /**
     * Only viewer level-change messages whose new level has a level-up animation URL pass; the
     * others are dropped here.
     */
    val viewerLevelChanges: Flowable<LevelsViewerLevelChangedMessage> = levelRepository
        .observeLevelEvents()
        .ofType(LevelsViewerLevelChangedMessage::class.java)
        .filter { it.newLevel.levelUpAnimationUrl != null }

    val viewerLevelEnabled: LiveData<LiveDataEvent<ViewerLevelChanged>> = configRepository.levelsConfig
        .map { it.isViewerEnabled }
        .toFlowable(BackpressureStrategy.LATEST)
        .switchMap { isViewerLevelEnabled ->
            if (isViewerLevelEnabled) {
                viewerLevelChanges
            } else {
                Flowable.empty()
            }
        }
        .subscribeOn(Schedulers.io())
        .map {
            val targetLvl = it.newLevel
            // Reward items are fetched for the range from the previous to the new level, for the
            // viewer kind, once per message.
            val rewardItems = levelRepository.getRewardItems(it.previousLevel, it.newLevel, Level.VIEWER)
            ViewerLevelChanged(targetLvl, rewardItems)
        }
        .map { LiveDataEvent(it) }
        .toLiveData()
}

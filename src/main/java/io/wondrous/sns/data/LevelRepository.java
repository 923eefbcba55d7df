package io.wondrous.sns.data;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import androidx.annotation.Nullable;
import io.wondrous.sns.data.model.levels.Level;
import io.wondrous.sns.data.model.levels.LevelCatalog;
import io.wondrous.sns.data.model.levels.LevelRewardItem;
import io.wondrous.sns.data.model.levels.UserLevel;
import io.wondrous.sns.data.model.levels.UserLevelProfile;
import io.wondrous.sns.data.model.levels.realtime.LevelsStreamerLevelChangedMessage;
import io.wondrous.sns.data.model.levels.realtime.LevelsViewerPointsChangedMessage;
import io.wondrous.sns.data.realtime.RealtimeMessage;
import java.util.ArrayList;
import java.util.List;
import org.funktionale.option.Option;
import org.funktionale.option.OptionKt;

/**
 * Streamer and viewer levels: the catalog, a user's level profile and the realtime level events.
 */
public interface LevelRepository {

    Flowable<RealtimeMessage> observeLevelUpdates(String userId);

    Flowable<RealtimeMessage> observeLevelEvents();

    Observable<LevelCatalog> getLevelCatalog();

    Observable<UserLevelProfile> getUserLevelProfile(String networkUserId);

    /**
     * The rewards unlocked on the way from {@code previousLevel} (exclusive; none: from the start)
     * up to {@code newLevel} of the catalog's levels of {@code type} ({@link Level#VIEWER} or else
     * the streamer's).
     */
    default List<LevelRewardItem> getRewardItems(@Nullable Level previousLevel, Level newLevel, String type) {
        LevelCatalog catalog = getLevelCatalog().blockingFirst();
        List<LevelRewardItem> rewards = new ArrayList<>();
        for (Level level : Level.VIEWER.equals(type) ? catalog.getViewer() : catalog.getStreamer()) {
            if ((previousLevel == null || level.getPointsRequired() > previousLevel.getPointsRequired())
                    && level.getPointsRequired() <= newLevel.getPointsRequired()) {
                rewards.addAll(level.getRewardsUnlocked());
            }
        }
        return rewards;
    }

    /**
     * The user's streamer level from their level profile; none while the profile has no streamer
     * level.
     */
    default Observable<Option<UserLevel>> getLevel(String userId) {
        return getUserLevelProfile(userId).map(profile -> OptionKt.toOption(profile.getStreamer()));
    }

    /**
     * The viewer's points changes among the level events.
     */
    default Observable<LevelsViewerPointsChangedMessage> getViewerLevelPoints() {
        return observeLevelEvents().ofType(LevelsViewerPointsChangedMessage.class).toObservable();
    }

    /**
     * Each level that the streamer reaches, from the user's level updates.
     */
    default Flowable<Level> getLevelEarnedByStreamer(String userId) {
        return observeLevelUpdates(userId)
                .ofType(LevelsStreamerLevelChangedMessage.class)
                .map(LevelsStreamerLevelChangedMessage::getNewLevel);
    }
}

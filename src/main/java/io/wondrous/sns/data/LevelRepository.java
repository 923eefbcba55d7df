package io.wondrous.sns.data;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.wondrous.sns.data.model.levels.LevelCatalog;
import io.wondrous.sns.data.model.levels.UserLevelProfile;
import io.wondrous.sns.data.realtime.RealtimeMessage;

/**
 * Streamer and viewer levels: the catalog, a user's level profile and the realtime level events.
 */
public interface LevelRepository {

    Flowable<RealtimeMessage> observeLevelUpdates(String userId);

    Flowable<RealtimeMessage> observeLevelEvents();

    Observable<LevelCatalog> getLevelCatalog();

    Observable<UserLevelProfile> getUserLevelProfile(String networkUserId);
}

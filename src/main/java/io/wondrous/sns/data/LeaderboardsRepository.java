package io.wondrous.sns.data;

import io.reactivex.Single;
import io.wondrous.sns.data.model.DiamondsRecord;
import io.wondrous.sns.data.model.LeaderboardPage;

/**
 * A user's diamond record and personal leaderboard for a period.
 */
public interface LeaderboardsRepository {

    Single<DiamondsRecord> getDiamondsRecord(String tmgUserId, String period);

    /**
     * @param targetId  the user to center the page on, or null
     * @param pageToken the cursor of the page to load, or null for the first page
     */
    Single<LeaderboardPage> getLeaderboard(String tmgUserId, String period, String targetId, int limit, String pageToken);
}

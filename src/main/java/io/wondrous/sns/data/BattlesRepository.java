package io.wondrous.sns.data;

import androidx.annotation.Nullable;

import java.util.List;
import java.util.Set;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.wondrous.sns.data.model.ScoredCollection;
import io.wondrous.sns.data.model.SnsUserDetails;
import io.wondrous.sns.data.model.battles.BattleChallenges;
import io.wondrous.sns.data.model.battles.BattlesSettings;
import io.wondrous.sns.data.model.battles.SnsBattle;
import io.wondrous.sns.data.model.battles.SnsTag;
import io.wondrous.sns.data.rx.Result;
import kotlin.Unit;

/**
 * Battles between two streamers: finding opponents and tags, challenges, the battles running now,
 * and each streamer's battle settings.
 */
public interface BattlesRepository {

    Completable forfeitBattle(String battleId);

    Completable requestRematch(String battleId);

    /**
     * Sends the gift {@code productId} as a vote for {@code battlerId}, one of the streamers of
     * {@code battleId}.
     */
    Completable voteForBattler(String battleId, String battlerId, String productId);

    /**
     * @param userId the streamer, or null for the current user
     */
    Single<BattlesSettings> getUserSettings(@Nullable String userId);

    /**
     * Streamers the current user can challenge, leaving out the given user ids.
     */
    Single<List<SnsUserDetails>> getOpponents(Set<String> excludedUserIds);

    /**
     * @param userId the streamer, or null for the current user
     */
    Single<BattleChallenges> getUserChallenges(@Nullable String userId);

    Single<List<SnsTag>> getSuggestedTags();

    Single<List<SnsTag>> getBattleTags();

    /**
     * Turns merging the two streamers' chats during a battle on or off.
     */
    Single<Result<Unit>> mergeBattleChatFlag(boolean merge);

    /**
     * Whether the current user receives challenges from other streamers.
     */
    Completable setAcceptingChallenges(boolean accept);

    /**
     * One page of the battles running now, from the given score on.
     */
    Observable<ScoredCollection<SnsBattle>> getActiveBattles(String score, String... options);
}

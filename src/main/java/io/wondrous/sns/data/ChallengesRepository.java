package io.wondrous.sns.data;

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.wondrous.sns.data.challenges.UserChallenge;
import io.wondrous.sns.data.challenges.catalog.Challenge;
import io.wondrous.sns.data.realtime.RealtimeMessage;

/**
 * The current user's challenges and their realtime progress.
 */
public interface ChallengesRepository {

    Observable<List<UserChallenge>> getChallenges();

    Completable acceptChallenge(String challengeId);

    Flowable<RealtimeMessage> observeChallengeUpdates();

    Completable clearChallenges();

    Observable<Challenge> getChallengeById(String challengeId);
}

package io.wondrous.sns.data;

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.wondrous.sns.data.challenges.UserChallenge;
import io.wondrous.sns.data.challenges.catalog.Challenge;
import io.wondrous.sns.data.realtime.RealtimeMessage;
import org.funktionale.option.Option;

/**
 * The current user's challenges and their realtime progress.
 */
public interface ChallengesRepository {

    Observable<List<UserChallenge>> getChallenges();

    Completable acceptChallenge(String challengeId);

    /**
     * Readies the prize of a completed challenge to be claimed: an onboarding challenge first marks
     * the challenges onboarding done. Emits the challenge id, or nothing (an empty option) when
     * that failed.
     */
    Observable<Option<String>> claimPrize(String challengeId, boolean isIntendedForOnboarding);

    Flowable<RealtimeMessage> observeChallengeUpdates();

    Completable clearChallenges();

    Observable<Challenge> getChallengeById(String challengeId);
}

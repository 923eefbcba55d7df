/*
 * Lists contests, fetches one by id, reads a given user's current and past contest entries, and
 * joins a contest, all as RxJava Observables.
 */
package io.wondrous.sns.data;

import java.util.List;

import io.reactivex.Observable;
import io.wondrous.sns.data.contests.SnsContest;
import io.wondrous.sns.data.contests.SnsUserContest;

/**
 * Contests and a user's standing in them.
 */
public interface ContestsRepository {

    Observable<List<SnsUserContest>> getUserContests(String userId);

    Observable<List<SnsContest>> getContests();

    Observable<SnsContest> getContest(String contestId);

    Observable<List<SnsUserContest>> getContestHistory(String userId);

    /**
     * Emits a plain Object, so callers get no typed result from the join.
     */
    Observable<Object> joinContest(int page, String contestId, String filter);
}

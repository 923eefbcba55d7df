/*
 * Declares the goal calls of a broadcast: create a gem goal with a title and type, complete a goal
 * by id, and stream one user's goal updates.
 */
package io.wondrous.sns.data;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.wondrous.sns.data.model.goals.GoalUpdateMessage;

/**
 * A streamer's broadcast goals.
 */
public interface GoalsRepository {

    Completable createGoal(int gemsGoal, String broadcastId, String title, String type);

    Completable completeGoal(String goalsId);

    Flowable<GoalUpdateMessage> observeGoalUpdates(String userId);
}

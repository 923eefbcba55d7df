/*
 * Retrofit interface for goal endpoints. The goal id is substituted into the "goals/{goalId}"
 * path. Updating sends a CreateGoalRequest body with PUT, deleting sends DELETE, and both return
 * Completables without a response body.
 */
package io.wondrous.sns.api.tmg.goals

import io.reactivex.Completable
import io.wondrous.sns.api.tmg.goals.request.CreateGoalRequest
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.PUT
import retrofit2.http.Path

interface TmgGoalsApi {
    @PUT("goals/{goalId}")
    fun updateGoal(
        @Path("goalId") goalId: String,
        @Body request: CreateGoalRequest
    ): Completable

    @DELETE("goals/{goalId}")
    fun deleteGoal(
        @Path("goalId") goalId: String
    ): Completable
}

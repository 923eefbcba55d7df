/*
 * Turns goal creation and completion into goals API calls whose HTTP failures are replaced by
 * app-level exceptions, and exposes goal events from a user's realtime topic. Both API calls send
 * their errors through mapException in the companion object. observeGoalUpdates parses each
 * realtime message with Gson, drops messages without a type and repeats, and converts only goal
 * messages into the domain model.
 */
package io.wondrous.sns.data

import com.meetme.util.okhttp.BadRequestException
import com.meetme.util.okhttp.MaintenanceException
import com.meetme.util.okhttp.NotFoundException
import com.google.gson.Gson
import io.reactivex.Completable
import io.reactivex.Flowable
import io.wondrous.sns.api.tmg.goals.TmgGoalsApi
import io.wondrous.sns.api.tmg.goals.model.TmgGoalTarget
import io.wondrous.sns.api.tmg.goals.request.CreateGoalRequest
import io.wondrous.sns.api.tmg.realtime.RealtimeApi
import io.wondrous.sns.data.exception.goals.GoalsModerationException
import io.wondrous.sns.data.messages.TmgGoalUpdateMessage
import io.wondrous.sns.data.model.goals.GoalUpdateMessage
import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.tmg.converter.TmgConverter
import retrofit2.HttpException
import java.util.UUID

class TmgGoalsRepository(
    private val converter: TmgConverter,
    private val goalsApi: TmgGoalsApi,
    private val realtimeApi: RealtimeApi,
    private val gson: Gson
) : GoalsRepository {
    override fun createGoal(gemsGoal: Int,
                            broadcastId: String,
                            title: String,
                            type: String): Completable {
        // Each call sends a new random UUID as the first argument, and the target pairs the goal
        // type with the gem amount.
        return goalsApi.updateGoal(UUID.randomUUID().toString(),
                                   CreateGoalRequest(broadcastId,
                                                     title,
                                                     TmgGoalTarget(type, gemsGoal)))
                .onErrorResumeNext { err -> Completable.error(mapException(err)) }
    }

    override fun completeGoal(goalsId: String): Completable {
        return goalsApi.deleteGoal(goalsId)
                .onErrorResumeNext { err -> Completable.error(mapException(err)) }
    }

    override fun observeGoalUpdates(userId: String): Flowable<GoalUpdateMessage> {
        val topic = "/general/user/$userId"
        // Parsing happens inside map, so a message Gson cannot parse ends the whole stream with an
        // error instead of being skipped.
        return realtimeApi.events(topic)
                .map { event -> gson.fromJson(event.message, TmgGoalUpdateMessage::class.java) }
                .filter { goalEvent -> goalEvent.type != null }
                .distinctUntilChanged()
                .flatMap { goalEvent ->
                    // Only goal related realtime messages are forwarded
                    when (goalEvent.type) {
                        MessageType.GOAL_CANCELED,
                        MessageType.GOAL_CREATED,
                        MessageType.GOAL_SUCCESSFUL,
                        MessageType.GOAL_UPDATED -> Flowable.just(converter.convertGoalUpdate(goalEvent))
                        else -> Flowable.empty()
                    }
                }
                .share()
    }

    companion object {
        /**
         * Only an HttpException with one of six codes is replaced. For example, 409 becomes a
         * BadRequestException saying a goal is already running. Other codes such as 500, and
         * errors that are not HTTP errors, are returned unchanged.
         */
        private fun mapException(throwable: Throwable): Throwable {
            if (throwable is HttpException) {
                when (throwable.code()) {
                    400 -> return BadRequestException("Request failed with ${throwable.response()}")

                    404 -> return NotFoundException()
                    409 -> return BadRequestException("There is already a running goal")
                    422 -> return GoalsModerationException()
                    503 -> return MaintenanceException("Goals does not exist")
                    403 -> return BadRequestException("Caller is not the streamer")
                }
            }

            return throwable
        }
    }
}

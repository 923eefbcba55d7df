/*
 * Every call here goes through call, which sends one named cloud function to the api's Parse
 * client and hands any failure to converter.toException, so an invalid session turns into
 * UnauthorizedException while other errors pass through unchanged. The Int-id and Completable
 * variants delegate to the String follow and unfollow and drop the Boolean answer. The paged lists
 * go through users, which turns the reply's "users" and "score" into a Page. Apart from the
 * constructor's fields, no state is kept between calls.
 */
package io.wondrous.sns.data.parse

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.wondrous.sns.api.parse.ParseFunction
import io.wondrous.sns.api.parse.ParseVideoApi
import io.wondrous.sns.api.parse.model.parseUserDetails
import io.wondrous.sns.data.FollowRepository
import io.wondrous.sns.data.model.Page
import io.wondrous.sns.data.model.SnsFollowerBlast
import io.wondrous.sns.data.model.SnsUserDetails
import io.wondrous.sns.data.parse.converters.ParseModelConverter
import io.wondrous.sns.data.rx.Result

/**
 * Who the signed-in user follows, through the Parse server's follow functions: following and
 * unfollowing a user, the users followed and asking to follow, and the follower blasts. A profile
 * of the network [networkName] is one of the host app's own.
 */
class ParseFollowRepository(
    private val api: ParseVideoApi,
    private val converter: ParseModelConverter,
    private val networkName: String
) : FollowRepository {

    /**
     * T is whatever type the caller expects from the function's reply; nothing here checks the
     * reply against it.
     */
    private fun <T : Any> call(name: String, vararg params: Pair<String, Any?>): Single<T> {
        val function = ParseFunction(name)
        // Parameters whose value is null are left out, not sent as null, so followUser(id) sends
        // only "userId".
        params.forEach { (key, value) -> if (value != null) function.params[key] = value }
        // Only an invalid session token is turned into another exception; every other failure
        // reaches the subscriber unchanged.
        return function.single<T>(api.parseClient)
            .onErrorResumeNext { error: Throwable -> Single.error(converter.toException(error)) }
    }

    /** A page of users ("users") and the score of the next page ("score", null on the last). */
    private fun users(name: String, score: String): Single<Page<SnsUserDetails>> =
        call<Map<String, Any>>(name, PARAMETER_SCORE to score).map { page ->
            Page((page["users"] as? List<*>).orEmpty().filterIsInstance<Map<String, Any?>>().map(::parseUserDetails),
                page["score"] as? String)
        }

    /**
     * The Boolean is the server's answer as it comes back.
     */
    override fun isFollowing(userId: String): Single<Boolean> = call(FUNCTION_IS_FOLLOWING, PARAMETER_USER_ID to userId)

    /**
     * source and broadcastId are optional and are sent only when they are not null.
     */
    override fun follow(userId: String, source: String?, broadcastId: String?): Single<Boolean> =
        call(FUNCTION_FOLLOW, PARAMETER_USER_ID to userId, "source" to source, "broadcastId" to broadcastId)

    override fun unfollow(userId: String): Single<Boolean> = call(FUNCTION_UNFOLLOW, PARAMETER_USER_ID to userId)

    /**
     * The Int id is sent as its decimal string (42 becomes "42"), and only completion or an error
     * is passed on.
     */
    override fun follow(userId: Int, source: String?): Completable = follow(userId.toString(), source, null).ignoreElement()

    /**
     * source is not sent; only "userId" reaches the server.
     */
    override fun unFollow(userId: Int, source: String?): Completable = unfollow(userId.toString()).ignoreElement()

    override fun followUser(userId: String): Completable = follow(userId, null, null).ignoreElement()

    override fun followUser(userId: String, source: String?, broadcastId: String?): Completable =
        follow(userId, source, broadcastId).ignoreElement()

    override fun unfollowUser(userId: String): Completable = unfollow(userId).ignoreElement()

    /**
     * Emits the server's single Boolean, then completes.
     */
    override fun sendFollowBlast(message: String): Observable<Boolean> =
        call<Boolean>(FUNCTION_SEND_BLAST, "message" to message).toObservable()

    /** Whether a blast can be sent and when that ends; a failure is handed on as the result. */
    override fun startFollowersOnlyBroadcast(): Observable<Result<SnsFollowerBlast>> =
        call<Map<String, Any>>(FUNCTION_START_BLAST)
            .map<Result<SnsFollowerBlast>> {
                // A missing or wrongly typed field falls back: false, 0 seconds or a null
                // broadcast id; a number such as 30.0 becomes 30.
                Result.success(SnsFollowerBlast(it["canSendFollowerBlast"] as? Boolean ?: false,
                    (it["expirationInSeconds"] as? Number)?.toInt() ?: 0, it["broadcastIdForFollowers"] as? String))
            }
            .onErrorReturn { Result.failure(it) }
            .toObservable()

    /**
     * The Single emits a Page<SnsUserDetails>; score is the value the previous page gave as its
     * next score.
     */
    override fun fetchFollowRequests(score: String): Single<*> = users(FUNCTION_GET_REQUESTS, score)

    override fun getFollowing(score: String): Single<*> = users(FUNCTION_GET_FOLLOWING, score)

    /**
     * Compares the names exactly, so case counts.
     */
    override fun isHostAppProfile(details: SnsUserDetails): Observable<Boolean> =
        Observable.just(details.socialNetwork.name == networkName)

    /**
     * The cloud function names and the parameter keys shared by these calls.
     */
    private companion object {
        const val FUNCTION_IS_FOLLOWING = "sns-follow:isFollowing"
        const val FUNCTION_FOLLOW = "sns-follow:follow"
        const val FUNCTION_UNFOLLOW = "sns-follow:unfollow"
        const val FUNCTION_SEND_BLAST = "sns-follow:sendFollowBlast"
        const val FUNCTION_START_BLAST = "sns-follow:startFollowersOnlyBroadcast"
        const val FUNCTION_GET_REQUESTS = "sns-follow:getFollowRequests"
        const val FUNCTION_GET_FOLLOWING = "sns-follow:getFollowing"
        const val PARAMETER_USER_ID = "userId"
        const val PARAMETER_SCORE = "score"
    }
}

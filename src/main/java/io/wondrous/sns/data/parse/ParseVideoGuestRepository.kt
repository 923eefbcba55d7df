/*
 * Most queries go through guests, which asks the getGuests function with a status filter (active,
 * pending or both) and maps each entry with toGuest. Single results use guest, and actions whose
 * reply is not needed use done; all three rest on call, which drops null parameters and maps
 * failures through converter.toException. getGuestEvents builds its change events by polling
 * guests, keeping the last list per subscription to compare against.
 */
package io.wondrous.sns.data.parse

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.wondrous.sns.api.parse.ParseFunction
import io.wondrous.sns.api.parse.ParseVideoApi
import io.wondrous.sns.api.parse.model.parseUserDetails
import io.wondrous.sns.data.VideoGuestRepository
import io.wondrous.sns.data.model.Guest
import io.wondrous.sns.data.model.LiveQueryEvent
import io.wondrous.sns.data.model.Page
import io.wondrous.sns.data.parse.converters.ParseModelConverter
import java.util.concurrent.TimeUnit

/**
 * The guests of broadcasts from the Parse server's guest functions: a viewer's request to join a
 * broadcast as a guest, the broadcaster accepting, replacing, muting and removing guests, and the
 * guest's heartbeat. A guest is one guest broadcast object ("objectId", "broadcastId", "viewerId",
 * "user", "streamUid", "position", "isActive", "isMuted"). The guests' changes are found by asking
 * for a broadcast's guests every [pollSeconds] seconds.
 */
class ParseVideoGuestRepository(
    private val videoApi: ParseVideoApi,
    private val converter: ParseModelConverter,
    private val pollSeconds: Long = 2
) : VideoGuestRepository {

    /**
     * Null parameters are left out of the request; an invalid session token becomes
     * UnauthorizedException, and other failures pass through unchanged.
     */
    private fun <T : Any> call(name: String, vararg params: Pair<String, Any?>): Single<T> {
        val function = ParseFunction(name)
        params.forEach { (key, value) -> if (value != null) function.params[key] = value }
        return function.single<T>(videoApi.parseClient)
            .onErrorResumeNext { error: Throwable -> Single.error(converter.toException(error)) }
    }

    /**
     * The reply, whatever its type, is thrown away; only success or failure remains.
     */
    private fun done(name: String, vararg params: Pair<String, Any?>): Completable =
        call<Any>(name, *params).ignoreElement()

    private fun guest(name: String, vararg params: Pair<String, Any?>): Single<Guest> =
        call<Map<String, Any?>>(name, *params).map(::toGuest)

    /**
     * The reply must be a list of maps; each one becomes a Guest.
     */
    private fun guests(vararg params: Pair<String, Any?>): Single<List<Guest>> =
        call<List<Map<String, Any?>>>(FUNCTION_GET_GUESTS, *params).map { it.map(::toGuest) }

    /**
     * objectId, broadcastId, viewerId, user and streamUid are required: a missing or wrongly typed
     * one fails the cast, which fails the Single. The other fields fall back to 0 or false. A
     * streamUid of 12345.0 becomes 12345.
     */
    @Suppress("UNCHECKED_CAST")
    private fun toGuest(map: Map<String, Any?>) = Guest(
        objectId = map["objectId"] as String,
        broadcastId = map["broadcastId"] as String,
        viewerId = map["viewerId"] as String,
        user = parseUserDetails(map["user"] as Map<String, Any?>),
        userId = (map["streamUid"] as Number).toInt(),
        position = (map["position"] as? Number)?.toInt() ?: 0,
        isActive = map["isActive"] as? Boolean ?: false,
        isMuted = map["isMuted"] as? Boolean ?: false
    )

    /**
     * first() throws on an empty list, so a user with no guest entry gives an error rather than an
     * empty result.
     */
    override fun getGuestByUser(streamerId: String, userId: String): Single<Guest> =
        guests("streamerId" to streamerId, "userId" to userId, STATUS to ALL).map { it.first() }

    override fun getGuest(guestId: String): Single<Guest> = guest("sns-guest:getGuest", "guestId" to guestId)

    /**
     * As above, no active guest gives an error.
     */
    override fun getActiveGuest(streamerId: String): Single<Guest> =
        guests("streamerId" to streamerId, STATUS to ACTIVE).map { it.first() }

    override fun isGuestAllowed(streamerId: String, userId: String): Single<Boolean> =
        call("sns-guest:isGuestAllowed", "streamerId" to streamerId, "userId" to userId)

    /**
     * True only when the user's first entry, active or pending, has this id; any error, including
     * no entry at all, gives false.
     */
    override fun isGuestInvited(streamerId: String, userId: String, guestId: String): Single<Boolean> =
        getGuestByUser(streamerId, userId).map { it.objectId == guestId }.onErrorReturnItem(false)

    override fun getGuests(streamerId: String): Single<List<Guest>> = guests("streamerId" to streamerId, STATUS to ACTIVE)

    override fun getGuestRequests(streamerId: String): Single<List<Guest>> = guests("streamerId" to streamerId, STATUS to PENDING)

    /**
     * Emits one page with no next key, then completes; it does not keep watching.
     */
    override fun observeGuests(streamerId: String, userId: String): Flowable<Page<Guest>> =
        guests("streamerId" to streamerId, "userId" to userId, STATUS to ALL).map { Page(it, null) }.toFlowable()

    /**
     * The server's reply is dropped, and Unit is emitted once it succeeds.
     */
    override fun updateGuestPermissions(streamerId: String, permissionsMap: Map<String, Boolean>): Single<Unit> =
        done("sns-guest:updatePermissions", "streamerId" to streamerId, "permissions" to permissionsMap).toSingleDefault(Unit)

    /**
     * One event for each guest (request or active guest) that is new or changed since the last poll.
     */
    override fun getGuestEvents(broadcastId: String): Observable<LiveQueryEvent<Guest>> = Observable.defer {
        // defer gives each subscriber its own last map, so the first poll reports every guest as
        // new.
        var last = emptyMap<String, Guest>()
        // The first poll runs at once, then every pollSeconds; concatMapSingle waits for each
        // request before starting the next, and a failed request ends the stream.
        Observable.interval(0, pollSeconds, TimeUnit.SECONDS)
            .concatMapSingle { guests("broadcastId" to broadcastId, STATUS to ALL) }
            .concatMapIterable { list ->
                val changed = list.filter { last[it.objectId] != it }
                // last holds only the current list, so a guest that disappears gives no event and
                // is reported again if it comes back; for example, if poll 1 returns A and poll 2
                // returns the same A plus B, only B is emitted.
                last = list.associateBy { it.objectId }
                changed.map { LiveQueryEvent(it) }
            }
    }

    /**
     * Only success or failure is passed on.
     */
    override fun sendGuestHeartbeat(broadcastId: String): Completable = done("sns-guest:heartbeat", "broadcastId" to broadcastId)

    override fun getActiveGuestBroadcasts(broadcastId: String): Single<List<Guest>> = guests("broadcastId" to broadcastId, STATUS to ACTIVE)

    override fun getPendingRequests(broadcastId: String): Single<List<Guest>> = guests("broadcastId" to broadcastId, STATUS to PENDING)

    /**
     * Answers the guest entry the server creates for the request.
     */
    override fun requestGuestBroadcast(broadcastId: String, streamUid: Int): Single<Guest> =
        guest("sns-guest:request", "broadcastId" to broadcastId, "streamUid" to streamUid)

    override fun acceptGuestBroadcast(guestBroadcastId: String): Completable = done("sns-guest:accept", GUEST_ID to guestBroadcastId)

    override fun replaceGuestBroadcast(replacedGuestBroadcastId: String, guestBroadcastId: String): Completable =
        done("sns-guest:replace", "replacedGuestId" to replacedGuestBroadcastId, GUEST_ID to guestBroadcastId)

    /**
     * status is sent exactly as given, not checked against the constants below.
     */
    override fun removeGuests(broadcastId: String, status: String): Completable =
        done("sns-guest:remove", "broadcastId" to broadcastId, STATUS to status)

    override fun terminateGuestBroadcast(guestBroadcastId: String): Completable = done("sns-guest:terminate", GUEST_ID to guestBroadcastId)

    /**
     * muteStates is sent as one parameter, the whole map.
     */
    override fun updateGuestMuteStates(broadcastId: String, muteStates: Map<String, Boolean>): Completable =
        done("sns-guest:mute", "broadcastId" to broadcastId, "muteStates" to muteStates)

    /**
     * ALL asks for active and pending guests together.
     */
    companion object {
        private const val FUNCTION_GET_GUESTS = "sns-guest:getGuests"
        private const val GUEST_ID = "guestId"
        private const val STATUS = "status"
        private const val ACTIVE = "active"
        private const val PENDING = "pending"
        private const val ALL = "active_and_pending"
    }
}

package io.wondrous.sns.data

import androidx.annotation.CheckResult
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.wondrous.sns.data.model.Guest
import io.wondrous.sns.data.model.LiveQueryEvent
import io.wondrous.sns.data.model.Page

interface VideoGuestRepository {

    /**
     * Request to become a guest in a user's stream.
     */
    @CheckResult
    fun getGuestByUser(
        streamerId: String,
        userId: String
    ): Single<Guest>

    /**
     * Looks up a guest by the guest's own id instead of by streamer and user.
     */
    @CheckResult
    fun getGuest(guestId: String): Single<Guest>

    /**
     * Grab the active guest in the streamers stream.
     */
    @CheckResult
    fun getActiveGuest(
        streamerId: String
    ): Single<Guest>

    /**
     * Whether a guest is allowed in the broadcast.
     */
    @CheckResult
    fun isGuestAllowed(
        streamerId: String,
        userId: String
    ): Single<Boolean>

    /**
     * Returns whether the guest has been invited.
     */
    @CheckResult
    fun isGuestInvited(
        streamerId: String,
        userId: String,
        guestId: String
    ): Single<Boolean>

    /**
     * Grab all guests in a users stream.
     */
    @CheckResult
    fun getGuests(
        streamerId: String
    ): Single<List<Guest>>

    /**
     * Returns guest requests for the streamer, a separate list from getGuests.
     */
    @CheckResult
    fun getGuestRequests(
        streamerId: String
    ): Single<List<Guest>>


    /**
     * Tracks the guests that are invited
     */
    @CheckResult
    fun observeGuests(streamerId: String, userId: String): Flowable<Page<Guest>>

    /**
     * Update the guests permissions, a map of permission name to value
     */
    @CheckResult
    fun updateGuestPermissions(
        streamerId: String,
        permissionsMap: Map<String, Boolean>
    ): Single<Unit>

    /** Changes of the guest broadcasts (requests and active guests) of [broadcastId]. */
    @CheckResult
    fun getGuestEvents(broadcastId: String): Observable<LiveQueryEvent<Guest>>

    /** Keeps the signed-in user's guest broadcast in [broadcastId] alive. */
    @CheckResult
    fun sendGuestHeartbeat(broadcastId: String): Completable

    @CheckResult
    fun getActiveGuestBroadcasts(broadcastId: String): Single<List<Guest>>

    @CheckResult
    fun getPendingRequests(broadcastId: String): Single<List<Guest>>

    /** The signed-in user asks to join [broadcastId] as a guest, streaming as [streamUid]. */
    @CheckResult
    fun requestGuestBroadcast(broadcastId: String, streamUid: Int): Single<Guest>

    @CheckResult
    fun acceptGuestBroadcast(guestBroadcastId: String): Completable

    /** Ends the active guest [replacedGuestBroadcastId] and accepts the request [guestBroadcastId] in its slot. */
    @CheckResult
    fun replaceGuestBroadcast(replacedGuestBroadcastId: String, guestBroadcastId: String): Completable

    /** Removes the guests of [broadcastId] whose status is "active", "pending" or "active_and_pending" (both). */
    @CheckResult
    fun removeGuests(broadcastId: String, status: String): Completable

    @CheckResult
    fun terminateGuestBroadcast(guestBroadcastId: String): Completable

    /** Mutes (true) or unmutes the guests of [broadcastId], by their guest broadcast ids. */
    @CheckResult
    fun updateGuestMuteStates(broadcastId: String, muteStates: Map<String, Boolean>): Completable
}

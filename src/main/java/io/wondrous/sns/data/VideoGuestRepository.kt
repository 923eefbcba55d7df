package io.wondrous.sns.data

import androidx.annotation.CheckResult
import io.reactivex.Flowable
import io.reactivex.Single
import io.wondrous.sns.data.model.Guest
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
}

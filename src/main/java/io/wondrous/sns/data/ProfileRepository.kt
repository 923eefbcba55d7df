package io.wondrous.sns.data

import io.reactivex.Observable
import io.reactivex.Single
import io.wondrous.sns.data.model.Profile
import io.wondrous.sns.data.model.SnsMiniProfile
import io.wondrous.sns.data.model.SnsUser
import io.wondrous.sns.data.model.SnsVipBadgeSettings

/**
 * The signed-in user and the mini profiles of other users as the live screens show them.
 */
interface ProfileRepository {

    fun currentUser(): Single<SnsUser>

    /** The signed-in user's own mini profile. */
    fun getMyProfile(): Single<SnsMiniProfile>

    val currentUserProfile: Single<Profile>

    /** The signed-in user while streaming. */
    val currentStreamerProfile: Single<Profile>

    /** The id of the signed-in user. */
    fun profile(): Single<String>

    fun getMiniProfile(userId: String, broadcastId: String? = null): Single<SnsMiniProfile>

    /** A mini profile without the relations of the signed-in user to it. */
    fun getMinimalProfile(userId: String, broadcastId: String?): Single<SnsMiniProfile>

    val vipSettings: Observable<SnsVipBadgeSettings>

    fun setVipSettings(badgeEnabled: Boolean, entranceEnabled: Boolean): Observable<SnsVipBadgeSettings>
}

package io.wondrous.sns.data

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Flowable
import io.reactivex.Single
import io.wondrous.sns.data.model.Profile
import io.wondrous.sns.data.model.ProfileUpdate
import io.wondrous.sns.data.config.SocialsConfig
import io.wondrous.sns.data.model.SnsUserDetails
import io.wondrous.sns.data.model.SocialMediaInfo
import io.wondrous.sns.data.model.userids.TmgUserId
import io.wondrous.sns.data.rx.Resource
import org.funktionale.option.Option

interface SnsProfileRepository {

    fun getUserId(): Observable<String>

    fun getProfile(@TmgUserId userId: String): Flowable<Profile>

    fun updateAccount(@TmgUserId userId: String, email: String?, phone: String?, hideContactInfo: Boolean): Completable

    fun saveProfile(update: Profile): Completable

    fun deleteSocialMedia(userId: String, platform: String): Completable

    fun updateSocialMedia(userId: String, platform: String, userName: String): Completable

    /**
     * Wraps the profile in a Resource rather than emitting it bare.
     */
    fun getProfileResource(): Observable<Resource<Profile>>

    /**
     * Takes several ids and answers with all profiles in one Single.
     */
    fun getProfiles(ids: List<String>): Single<List<Profile>>

    fun applyProfileUpdate(update: ProfileUpdate): Completable

    fun setUserPreference(value: Long, key: String): Completable

    /**
     * The id comes back in an Option, so an empty Option can stand for no match.
     */
    fun getUserPreference(key: String): Observable<Option<Long>>

    fun getSocialMedia(userId: String, offline: Boolean): Observable<List<SocialMediaInfo>>

    /**
     * [userDetails] while the mini profile may show their custom content ([enabled] and the live
     * config's network rule let it), else none.
     */
    fun getCustomContentData(enabled: Boolean, userDetails: SnsUserDetails): Observable<Option<SnsUserDetails>>

    /** The signed-in user's social media of the platforms that [config] offers; none while it is off. */
    fun getSocials(config: SocialsConfig): Observable<List<SocialMediaInfo>>
}

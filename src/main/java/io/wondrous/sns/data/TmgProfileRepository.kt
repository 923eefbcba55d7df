/*
 * Serves the signed-in user's profile and other members' profiles from the remote profile API,
 * converting responses with the converter and, on some paths, writing the raw response to the
 * local member table. Most reads start from getUserId, whose authenticated id stream drives
 * switchMap or flatMap into loadRemoteProfile. saveProfileResponse is the only place that writes
 * to the DAO in this class, and it is reached from loadRemoteProfile (when its flag is true) and
 * from applyProfileUpdate. Writes go either as a full put followed by a reload, or as a sparse
 * patch that carries only changed fields. Per-user preferences and VIP choices are long settings
 * whose keys append the user id, so each account gets its own key.
 */
package io.wondrous.sns.data

import android.os.Bundle
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import io.wondrous.sns.api.tmg.profile.TmgProfileApi
import io.wondrous.sns.api.tmg.profile.model.TmgLocation
import io.wondrous.sns.api.tmg.profile.model.TmgLocationPatch
import io.wondrous.sns.api.tmg.profile.model.TmgPrivacySettingsPatch
import io.wondrous.sns.api.tmg.profile.model.TmgProfilePatch
import io.wondrous.sns.api.tmg.profile.request.TmgAccountUpdateRequest
import io.wondrous.sns.api.tmg.profile.request.TmgPutProfileRequest
import io.wondrous.sns.api.tmg.profile.response.ProfileResponse
import io.wondrous.sns.api.tmg.socialmedia.model.SocialMediaResponse
import io.wondrous.sns.api.tmg.socialmedia.model.SocialMediaUpdateHandle
import io.wondrous.sns.api.tmg.socialmedia.model.SocialMediaUpdateRequest
import io.wondrous.sns.api.tmg.user.TmgUserApi
import io.wondrous.sns.data.api.converter.convertEthnicities
import io.wondrous.sns.data.api.converter.genderFromApi
import io.wondrous.sns.data.common.TmgMemberExtPartial
import io.wondrous.sns.data.config.SocialsConfig
import io.wondrous.sns.data.db.SnsDatabase
import io.wondrous.sns.data.exception.SnsInappropriateException
import io.wondrous.sns.data.model.BodyType
import io.wondrous.sns.data.model.CovidVaccinationStatus
import io.wondrous.sns.data.model.Ethnicity
import io.wondrous.sns.data.model.Interest
import io.wondrous.sns.data.model.LookingFor
import io.wondrous.sns.data.model.Gender
import io.wondrous.sns.data.model.LocationUpdate
import io.wondrous.sns.data.model.PrivacySettingsUpdate
import io.wondrous.sns.data.model.Profile
import io.wondrous.sns.data.model.ProfileUpdate
import io.wondrous.sns.data.model.defaultLocale
import io.wondrous.sns.data.model.SearchGender
import io.wondrous.sns.data.model.SnsLocation
import io.wondrous.sns.data.model.SnsMiniProfile
import io.wondrous.sns.data.model.SnsUserDetails
import io.wondrous.sns.data.model.miniprofile.MiniProfileCustomContentEnabledByNetwork
import io.wondrous.sns.data.model.SnsUser
import io.wondrous.sns.data.model.SnsVipBadgeSettings
import io.wondrous.sns.data.model.SocialMediaInfo
import io.wondrous.sns.data.model.userids.TmgUserId
import io.wondrous.sns.data.profile.TmgMemberDao
import io.wondrous.sns.data.profile.TmgProfileConverter
import io.wondrous.sns.data.rx.Resource
import io.wondrous.sns.data.rx.toResource
import io.wondrous.sns.data.tmg.converter.TmgConverter
import io.wondrous.sns.profile.modular.data.ProfileModuleBundlePayload
import io.wondrous.sns.profile.modular.data.ProfileModuleDefinition
import io.wondrous.sns.profile.modular.data.ProfileModuleNoopPayload
import org.funktionale.option.Option
import retrofit2.HttpException
import java.net.URL
import java.util.Locale

/**
 * Implements both repository interfaces on one set of API calls; the database is only used to
 * obtain the member DAO, so it is not kept as a field.
 */
internal class TmgProfileRepository(
    private val profileApi: TmgProfileApi,
    private val userApi: TmgUserApi,
    private val converter: TmgConverter,
    private val configRepository: ConfigRepository,
    private val settingsRepository: SettingsRepository,
    database: SnsDatabase
) : SnsProfileRepository, ProfileRepository {

    /**
     * Member cache: read by loadCurrentProfile through findMember, written only through
     * saveProfileResponse.
     */
    private val profileDao: TmgMemberDao = database.tmgMemberDao()

    private val defaultModules by lazy {
        val firstPhotoPayload = ProfileModuleBundlePayload(Bundle(1).apply { putInt("position", 1) })
        val secondPhotoPayload = ProfileModuleBundlePayload(Bundle(1).apply { putInt("position", 2) })
        listOf(
            ProfileModuleDefinition("", "profileMain", ProfileModuleNoopPayload),
            ProfileModuleDefinition("", "basicInfo", ProfileModuleNoopPayload),
            ProfileModuleDefinition("", "aboutMe", ProfileModuleNoopPayload),
            ProfileModuleDefinition("", "singlePhoto", firstPhotoPayload),
            ProfileModuleDefinition("", "singlePhoto", secondPhotoPayload),
            ProfileModuleDefinition("", "viewAllPhotos", ProfileModuleNoopPayload),
            ProfileModuleDefinition("", "interests", ProfileModuleNoopPayload)
        )
    }

    /**
     * distinctUntilChanged keeps a repeated emission of the same id from restarting the switchMap
     * chains in getProfile and getProfileResource.
     */
    override fun getUserId(): Observable<String> = userApi.getAuthenticatedUserId().distinctUntilChanged()

    override fun getProfile(userId: String): Flowable<Profile> {
        // The requested userId is fixed, and the authenticated id only acts as a trigger: each
        // change of signed-in account fetches the same profile again, and switchMap drops a load
        // still in flight. The false flag skips writing the response locally.
        return getUserId().switchMap { loadRemoteProfile(userId, false).toObservable() }
            .toFlowable(BackpressureStrategy.LATEST)
    }

    override fun updateAccount(
        @TmgUserId userId: String,
        email: String?,
        phone: String?,
        hideContactInfo: Boolean
    ): Completable {
        return profileApi.updateAccount(userId, TmgAccountUpdateRequest(hideContactInfo, email, phone))
    }

    /**
     * Builds a full put request from every profile field, unlike applyProfileUpdate, which sends
     * only the fields marked as changed.
     */
    override fun saveProfile(profile: Profile): Completable {
        val profileRequest = TmgPutProfileRequest()
        profileRequest.firstName = profile.firstName
        profileRequest.age = profile.age
        profileRequest.gender = converter.toGenderString(profile.gender)
        // Every value other than MALE and FEMALE, null included, is sent as null.
        profileRequest.searchGender = when (profile.searchGender) {
            SearchGender.MALE -> "male"
            SearchGender.FEMALE -> "female"
            else -> null
        }
        profileRequest.interestedIn = TmgProfileConverter.interestedInToString(profile.interestedIn)
        profileRequest.about = profile.about
        profileRequest.displayName = profile.displayName
        // Takes the large URL of each image and falls back to the square one; images that have
        // neither are dropped before conversion to URL.
        profileRequest.images = profile.profileImages?.mapNotNull { it.large ?: it.square }
            ?.map { image -> URL(image) }
            ?.toCollection(ArrayList())
        profileRequest.heightInMm = profile.height
        // An empty location is sent as no location at all
        profileRequest.location = profile.location?.takeIf { it != SnsLocation.EMPTY }?.let { location ->
            TmgLocation(location.country, location.state, location.city,
                location.coordinates?.latitude, location.coordinates?.longitude)
        }

        // Optional single-valued attributes stay null when unset, so the request carries no value
        // for them.
        profileRequest.educationLevel = profile.education?.let(TmgProfileConverter::educationToString)
        profileRequest.hasChildren = profile.hasChildren?.let(TmgProfileConverter::hasChildrenToString)
        profileRequest.religion = profile.religion?.let(TmgProfileConverter::religionToString)
        profileRequest.smoker = profile.smoker?.let(TmgProfileConverter::smokerToString)
        profileRequest.bodyTypes = TmgProfileConverter.bodyTypesToStrings(profile.bodyTypes)
        profileRequest.ethnicities = profile.ethnicity.convertEthnicities()
        profileRequest.interests = TmgProfileConverter.interestsToStrings(profile.interests)
        profileRequest.lookingFor = TmgProfileConverter.lookingForToStrings(profile.lookingFor)
        profileRequest.orientation = profile.orientation?.let(TmgProfileConverter::orientationToString)

        // Reload the current profile once the update went through
        return profileApi.putProfile(profileRequest).andThen(Completable.defer {
            // defer delays the id lookup until putProfile has completed. firstOrError takes the
            // current id once, and loading with true writes the fresh response to the member
            // table. If the id stream completes empty, the whole Completable fails with
            // NoSuchElementException even though the put succeeded.
            getUserId().firstOrError()
                .flatMap { loadRemoteProfile(it, true) }
                .ignoreElement()
        })
    }

    override fun deleteSocialMedia(userId: String, platform: String): Completable {
        return profileApi.deleteSocialMedia(userId, platform)
    }

    override fun updateSocialMedia(userId: String, platform: String, userName: String): Completable {
        // Sends a single-entry map keyed by platform; any API error is replaced by the converter's
        // mapped error before it reaches the caller.
        return profileApi.updateSocialMedia(userId, SocialMediaUpdateRequest(
            mapOf(platform to SocialMediaUpdateHandle(userName))
        )).onErrorResumeNext { Completable.error(converter.mapSocialMediaError(it)) }
    }

    /**
     * Merges the cached row (tagged Local) with the network result (tagged Remote) in arrival
     * order. The remote load also saves its response. distinctUntilChanged drops a resource equal
     * to the one emitted just before it.
     */
    private fun loadCurrentProfile(userId: String): Observable<Resource<Profile>> {
        val local = profileDao.findMember(userId)
            .map { converter.convertMemberToProfile(it) }
            .toResource(Resource.Type.Local)
        val remote = loadRemoteProfile(userId, true)
            .toObservable()
            .toResource(Resource.Type.Remote)
        return Observable.merge(local, remote).distinctUntilChanged()
    }

    override fun getProfileResource(): Observable<Resource<Profile>> {
        // Each new signed-in id disposes the previous merge and starts a local-plus-remote load
        // for that id.
        return getUserId().switchMap { loadCurrentProfile(it) }
    }

    override fun getProfiles(networkIds: List<String>): Single<List<Profile>> {
        // defer builds the request list per subscription, so networkIds is read when the Single is
        // subscribed to, not when getProfiles is called.
        return Single.defer {
            val requests = networkIds.map { loadRemoteProfile(it, false) }
            // Single.zip over no sources does not emit a list, so an empty id list is answered
            // directly with an empty list.
            if (requests.isEmpty()) {
                Single.just(emptyList())
            } else {
                // Results keep the order of networkIds, e.g. ids [a, b] give [profile a, profile
                // b]; one failed request fails the whole list, and none of these responses is
                // saved locally.
                Single.zip<Profile, List<Profile>>(requests) { results -> results.map { it as Profile } }
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun applyProfileUpdate(update: ProfileUpdate): Completable {
        return profileApi.patchProfile(update.run {
            TmgProfilePatch().apply {
                changedFields.forEach { field ->
                    when (field) {
                        ProfileUpdate.Field.About -> about = this@run.about
                        ProfileUpdate.Field.LiveAbout -> liveAbout = this@run.liveAbout
                        ProfileUpdate.Field.Age -> age = this@run.age
                        ProfileUpdate.Field.Birthdate -> birthdate = this@run.birthdate?.time
                        ProfileUpdate.Field.Height -> height = this@run.height
                        ProfileUpdate.Field.FirstName -> firstName = this@run.firstName
                        ProfileUpdate.Field.LastName -> lastName = this@run.lastName
                        // An UNKNOWN gender leaves the patch's gender unassigned, even when Gender
                        // is among the changed fields.
                        ProfileUpdate.Field.Gender -> if (this@run.gender != Gender.UNKNOWN) {
                            gender = converter.toGenderString(this@run.gender)
                        }
                        ProfileUpdate.Field.SearchGender -> searchGender = when (this@run.searchGender) {
                            SearchGender.MALE -> "male"
                            SearchGender.FEMALE -> "female"
                            else -> null
                        }
                        ProfileUpdate.Field.InterestedIn -> interestedIn = TmgProfileConverter.interestedInToString(this@run.interestedIn)
                        ProfileUpdate.Field.HasChildren -> hasChildren = this@run.hasChildren?.let(TmgProfileConverter::hasChildrenToString)
                        ProfileUpdate.Field.Religion -> religion = this@run.religion?.let(TmgProfileConverter::religionToString)
                        ProfileUpdate.Field.Smoker -> smoker = this@run.smoker?.let(TmgProfileConverter::smokerToString)
                        ProfileUpdate.Field.Education -> education = this@run.education?.let(TmgProfileConverter::educationToString)
                        ProfileUpdate.Field.CovidVaccinationStatus -> covidVaccinationStatus = this@run.covidVaccinationStatus?.let { covidVaccinationStatus ->
                            when (covidVaccinationStatus) {
                                CovidVaccinationStatus.NOT_VACCINATED -> "not_vaccinated"
                                CovidVaccinationStatus.PARTIALLY_VACCINATED -> "partially_vaccinated"
                                CovidVaccinationStatus.FULLY_VACCINATED -> "fully_vaccinated"
                                CovidVaccinationStatus.WAITING_FOR_VACCINATION -> "waiting_for_vaccination"
                            }
                        }
                        // The unchecked casts read the lists with their element types; a null list
                        // leaves the patch field null instead of converting it.
                        ProfileUpdate.Field.LookingFor -> lookingFor = (this@run.lookingFor as List<LookingFor>?)?.let(TmgProfileConverter::lookingForToStrings)
                        ProfileUpdate.Field.Ethnicity -> ethnicity = (this@run.ethnicity as List<Ethnicity>?)?.let { it.convertEthnicities() }
                        ProfileUpdate.Field.Interests -> interests = TmgProfileConverter.interestsToStrings(this@run.interests as List<Interest>?)
                        ProfileUpdate.Field.BodyType -> bodyTypes = TmgProfileConverter.bodyTypesToStrings(this@run.bodyTypes as List<BodyType>?)
                        // Inside this nested run, this@run is the LocationUpdate, not the
                        // ProfileUpdate, so only the location's own changed sub-fields are copied
                        // into the location patch.
                        ProfileUpdate.Field.Location -> location = this@run.location?.run {
                            TmgLocationPatch().apply {
                                changedFields.forEach { field ->
                                    when (field) {
                                        LocationUpdate.Field.Country -> country = this@run.country
                                        LocationUpdate.Field.State -> state = this@run.state
                                        LocationUpdate.Field.City -> city = this@run.city
                                        LocationUpdate.Field.Latitude -> latitude = this@run.latitude
                                        LocationUpdate.Field.Longitude -> longitude = this@run.longitude
                                    }
                                }
                            }
                        }
                        // Same nesting as the location: this@run here is the
                        // PrivacySettingsUpdate, and ShowLocation is its only sub-field.
                        ProfileUpdate.Field.PrivacySettings -> privacySettings = this@run.privacySettings?.run {
                            TmgPrivacySettingsPatch().apply {
                                changedFields.forEach { field ->
                                    when(field) {
                                        PrivacySettingsUpdate.Field.ShowLocation -> showLocation = this@run.showLocation
                                    }
                                }
                            }
                        }
                        // Each locale becomes a BCP 47 tag, e.g. Locale.US gives "en-US"; a locale
                        // equal to defaultLocale is sent as "not_specified" instead.
                        ProfileUpdate.Field.Languages -> languages = (this@run.languages as List<Locale>?)?.map { languageList ->
                            if (languageList == defaultLocale) {
                                "not_specified"
                            } else {
                                languageList.toLanguageTag()
                            }
                        }
                        ProfileUpdate.Field.Orientation -> orientation = this@run.orientation?.let(TmgProfileConverter::orientationToString)
                    }
                }
            }
        })
            .doOnSuccess { saveProfileResponse(it) }
            .ignoreElement()
            .onErrorResumeNext(ProfileUpdateExceptionHandler())
    }

    /**
     * Turns an HTTP 422 response into SnsInappropriateException; every other error, HTTP or not,
     * is passed on unchanged.
     */
    private class ProfileUpdateExceptionHandler : Function<Throwable, Completable> {
        override fun apply(t: Throwable): Completable {
            val error = if (t is HttpException && t.code() == 422) {
                SnsInappropriateException()
            } else {
                t
            }
            return Completable.error(error)
        }
    }

    /**
     * Uses getAuthenticatedUserId without distinctUntilChanged, so every emission of the id, even
     * a repeat, writes the value again; switchMapCompletable disposes an unfinished write when a
     * new id arrives.
     */
    override fun setUserPreference(value: Long, key: String): Completable {
        return userApi.getAuthenticatedUserId()
            .switchMapCompletable { settingsRepository.setLongSetting(preferenceKey(key, it), value) }
    }

    override fun getUserPreference(key: String): Observable<Option<Long>> {
        // Switches to the new user's key whenever the id changes, e.g. key "x" and id "42" read
        // the setting "x_42".
        return userApi.getAuthenticatedUserId()
            .switchMap { settingsRepository.getLongSetting(preferenceKey(key, it)) }
    }

    override fun getSocialMedia(
        userId: String,
        onlyPublic: Boolean
    ): Observable<List<SocialMediaInfo>> {
        val socialMedia = profileApi.getSocialMedia(userId)
            .toObservable()
            .onErrorResumeNext { error: Throwable ->
                Observable.error(error)
            }
        // combineLatest emits once both the API result and the socials config have a value, and
        // again on each later config emission; a failed request fails the stream.
        return Observable.combineLatest(
            socialMedia,
            configRepository.socialsConfig,
            BiFunction<SocialMediaResponse, SocialsConfig, List<SocialMediaInfo>> { response, config ->
                converter.toSocialMediaInfos(response, config, onlyPublic)
            }
        )
    }

    /**
     * Gives Some(userDetails) when custom content may be shown and None otherwise. A false flag
     * returns None without reading config. Only the first live config value is used, so later
     * config changes do not re-evaluate the answer.
     */
    override fun getCustomContentData(enabled: Boolean, userDetails: SnsUserDetails): Observable<Option<SnsUserDetails>> {
        if (!enabled) return Observable.just(Option.None)
        // users of any network, or only those of the signed-in user's network
        return configRepository.liveConfig.take(1).flatMap { config ->
            when (config.getMiniProfileCustomContentFromNetwork()) {
                MiniProfileCustomContentEnabledByNetwork.ANY -> Observable.just(true)
                // The signed-in user's profile is fetched once, without saving it. Content is
                // shown only when that profile's network equals the name of userDetails' social
                // network. Any setting other than ANY or SAME hides it.
                MiniProfileCustomContentEnabledByNetwork.SAME -> getUserId().take(1)
                    .flatMap { loadRemoteProfile(it, false).toObservable() }
                    .map { it.network == userDetails.socialNetwork.name }
                else -> Observable.just(false)
            }
        }.map { shown -> if (shown) Option.Some(userDetails) else Option.None }
    }

    /**
     * A disabled config yields an empty list without calling the API; otherwise only the first
     * signed-in id is used and only public entries are requested.
     */
    override fun getSocials(config: SocialsConfig): Observable<List<SocialMediaInfo>> =
        if (!config.isEnabled()) Observable.just(emptyList())
        else getUserId().take(1).flatMap { getSocialMedia(it, true) }

    /**
     * The flag only decides whether the raw response is saved before conversion; the returned
     * profile is converted the same way either way. The save runs in doOnSuccess, so it happens
     * before the converted value reaches subscribers.
     */
    private fun loadRemoteProfile(userId: String, loadProfileImages: Boolean): Single<Profile> {
        return profileApi.getProfile(userId)
            .doOnSuccess { if (loadProfileImages) saveProfileResponse(it) }
            .map { converter.convertProfileResponse(it) }
    }

    /**
     * Copies the response into a partial member row by constructor position, so any change to
     * TmgMemberExtPartial's parameter order needs a matching change here. A null isOfficial
     * becomes false, and the gender goes through genderFromApi.
     */
    private fun saveProfileResponse(profileResponse: ProfileResponse) {
        val memberResult = profileResponse.run {
            TmgMemberExtPartial(
                userId, network, firstName,
                lastName, displayName, age,
                height, birthDate, gender.genderFromApi(),
                converter.toSearchGender(searchGender), about, liveAbout,
                interestedIn, location, profileImages,
                verificationBadges, privacySettings?.showLocation, converter.toProfileStrings(languages),
                lastSeen, isOfficial == true,
                covidVaccinationStatus,
                religion, hasChildren,
                smoker, education,
                bodyTypes, ethnicity, lookingFor,
                interests, relations, orientation
            )
        }
        // Runs synchronously inside doOnSuccess, on whichever thread delivered the API response.
        profileDao.insertIfNotExists(memberResult)
    }

    /**
     * Takes the current signed-in id once; fails with NoSuchElementException if the id stream
     * completes without one.
     */
    override fun profile(): Single<String> = getUserId().firstOrError()

    override val currentUserProfile: Single<Profile>
        get() = profile().flatMap { loadRemoteProfile(it, true) }

    override val currentStreamerProfile: Single<Profile>
        get() = currentUserProfile

    override fun currentUser(): Single<SnsUser> = currentUserProfile.map { it.snsUser }

    override fun getMyProfile(): Single<SnsMiniProfile> = currentUserProfile.map { toMiniProfile(it) }

    override fun getMiniProfile(userId: String, broadcastId: String?): Single<SnsMiniProfile> =
        loadRemoteProfile(userId, false).map { toMiniProfile(it) }

    override fun getMinimalProfile(userId: String, broadcastId: String?): Single<SnsMiniProfile> =
        loadRemoteProfile(userId, false).map { SnsMiniProfile(it) }

    /** The signed-in user's relations to [profile] and its follower count, as the gateway answers them. */
    private fun toMiniProfile(profile: Profile) = SnsMiniProfile(
        profile,
        isFollowing = profile.relations.following,
        hasConversation = profile.relations.hasConversation == true,
        totalFollowers = profile.counts?.totalFollowers ?: 0
    )

    /**
     * The VIP badge and entrance choices are kept per user on the device (unset: off); the tier is
     * the signed-in user's badge tier.
     */
    override val vipSettings: Observable<SnsVipBadgeSettings>
        get() = profile().flatMapObservable { userId ->
            Observable.combineLatest(
                settingsRepository.getLongSetting(preferenceKey(VIP_ENTRANCE, userId)),
                settingsRepository.getLongSetting(preferenceKey(VIP_BADGE, userId)),
                currentUserProfile.toObservable()
            ) { entrance, badge, me -> SnsVipBadgeSettings(entrance.orNull() == 1L, badge.orNull() == 1L, me.badgeTier) }
        }

    /**
     * Writes the badge setting, then the entrance setting, as 1 or 0 for the signed-in user, then
     * emits the first settings value read back; that read fetches the profile again for the badge
     * tier. E.g. badgeEnabled=true and entranceEnabled=false with id "42" store vipBadge_42=1 and
     * vipEntrance_42=0, and yield badge on and entrance off.
     */
    override fun setVipSettings(badgeEnabled: Boolean, entranceEnabled: Boolean): Observable<SnsVipBadgeSettings> =
        profile().flatMapCompletable { userId ->
            settingsRepository.setLongSetting(preferenceKey(VIP_BADGE, userId), if (badgeEnabled) 1 else 0)
                .andThen(settingsRepository.setLongSetting(preferenceKey(VIP_ENTRANCE, userId), if (entranceEnabled) 1 else 0))
        }.andThen(vipSettings.take(1))

    companion object {
        const val initialValue = 0

        // Prefixes combined with the user id by preferenceKey; vipSettings reads a stored 1 as on
        // and anything else, including unset, as off.
        private const val VIP_BADGE = "vipBadge"

        private const val VIP_ENTRANCE = "vipEntrance"

        /** Settings key under which a value of the given user is stored. */
        private fun preferenceKey(key: String, userId: String) = "${key}_$userId"
    }
}

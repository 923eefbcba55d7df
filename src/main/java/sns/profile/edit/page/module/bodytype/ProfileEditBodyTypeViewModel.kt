/*
 * Serves the select page for body types: the injected config, the profile's current body types,
 * and a save that writes the chosen set. The profile stream is shared and replays its latest
 * value, so the fragment's observer and getCurrentValues reuse one repository subscription while
 * both are active.
 */
package sns.profile.edit.page.module.bodytype

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.model.BodyType
import io.wondrous.sns.data.model.Profile
import io.wondrous.sns.data.model.ProfileUpdate
import io.wondrous.sns.data.rx.distinctValues
import sns.profile.edit.config.ProfileEditSelectModule
import sns.profile.edit.page.module.select.ProfileEditSelectViewModel
import io.reactivex.schedulers.Schedulers

class ProfileEditBodyTypeViewModel (
    private val moduleConfig: ProfileEditSelectModule<BodyType>,
    private val profileRepository: SnsProfileRepository
) : ProfileEditSelectViewModel<BodyType>() {

    /**
     * Distinct profile values read on the io scheduler and shared, so each new subscriber gets the
     * latest profile.
     */
    val profile: Observable<Profile> = profileRepository.getProfileResource()
            .distinctValues()
            .subscribeOn(Schedulers.io())
            .replay(1).refCount()

    override fun getModuleConfigSingle(): Single<ProfileEditSelectModule<BodyType>> {
        return Single.just(moduleConfig)
    }

    /**
     * Takes only the first profile; if the stream completes without a value, the Single fails.
     */
    override fun getCurrentValues(): Single<Set<BodyType>> {
        return profile.map { it.bodyTypes.toSet() }
                .firstOrError()
    }

    override fun saveValues(
        availableOptions: List<BodyType>,
        newValues: Set<BodyType>
    ): Completable {
        // An empty selection clears the body types
        val profileUpdate = ProfileUpdate().apply {
            bodyTypes = if (newValues.isEmpty()) null else newValues.toList()
        }
        return profileRepository.applyProfileUpdate(profileUpdate)
    }

    /**
     * Callers supply only the module config, as the fragment does from its arguments.
     */
    interface Factory {
        fun create(
            moduleConfig: ProfileEditSelectModule<BodyType>
        ): ProfileEditBodyTypeViewModel
    }
}

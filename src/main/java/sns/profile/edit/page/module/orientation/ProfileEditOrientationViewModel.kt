/*
 * Orientation version of the select view model: reads the profile's orientation, returns the
 * injected config and saves the chosen value. The base works with sets, but orientation holds a
 * single value. The current set therefore has zero or one element, and saving keeps only one
 * element of the new set.
 */
package sns.profile.edit.page.module.orientation

import io.reactivex.Completable
import io.reactivex.Single
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.model.Orientation
import io.wondrous.sns.data.model.ProfileUpdate
import io.wondrous.sns.data.rx.distinctValues
import sns.profile.edit.config.ProfileEditSelectModule
import sns.profile.edit.page.module.select.ProfileEditSelectViewModel

class ProfileEditOrientationViewModel(
    private val moduleConfig: ProfileEditSelectModule<Orientation>,
    private val profileRepository: SnsProfileRepository
) : ProfileEditSelectViewModel<Orientation>() {

    override fun getCurrentValues(): Single<Set<Orientation>> {
        // firstOrError takes the first distinct profile, and the Single fails if the stream
        // completes without one. A null orientation gives an empty set.
        return profileRepository.getProfileResource().distinctValues()
            .map { setOfNotNull(it.orientation) }
            .firstOrError()
    }

    override fun getModuleConfigSingle(): Single<ProfileEditSelectModule<Orientation>> {
        val config = moduleConfig
        return Single.just(config)
    }

    override fun saveValues(availableOptions: List<Orientation>, newValues: Set<Orientation>): Completable {
        // An empty selection saves a null orientation. If there are several selections, the set's
        // iteration order picks the one kept, and availableOptions is not consulted.
        val profileUpdate = ProfileUpdate().apply { orientation = newValues.firstOrNull() }
        return profileRepository.applyProfileUpdate(profileUpdate)
    }

    interface Factory {
        fun create(moduleConfig: ProfileEditSelectModule<Orientation>): ProfileEditOrientationViewModel
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}

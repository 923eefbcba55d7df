/*
 * Loads, supplies and saves a single religion value for the generic select view model. The current
 * selection comes from the first distinct profile the repository emits, wrapped as a set of zero
 * or one item. Saving writes only the first chosen item into a profile update. The config is fixed
 * at construction and returned unchanged.
 */
package sns.profile.edit.page.module.religion

import io.reactivex.Completable
import io.reactivex.Single
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.model.ProfileUpdate
import io.wondrous.sns.data.model.Religion
import io.wondrous.sns.data.rx.distinctValues
import sns.profile.edit.config.ProfileEditSelectModule
import sns.profile.edit.page.module.select.ProfileEditSelectViewModel

class ProfileEditReligionViewModel(
    private val moduleConfig: ProfileEditSelectModule<Religion>,
    private val profileRepository: SnsProfileRepository
) : ProfileEditSelectViewModel<Religion>() {

    override fun getCurrentValues(): Single<Set<Religion>> {
        return profileRepository.getProfileResource()
            .distinctValues()
            .map { profile -> setOfNotNull(profile.religion) }
            .firstOrError()
    }

    override fun getModuleConfigSingle(): Single<ProfileEditSelectModule<Religion>> {
        return Single.just(moduleConfig)
    }

    override fun saveValues(availableOptions: List<Religion>, newValues: Set<Religion>): Completable {
        val profileUpdate = ProfileUpdate().apply {
            // Only one religion is kept; an empty selection sets religion to null.
            religion = newValues.firstOrNull()
        }
        return profileRepository.applyProfileUpdate(profileUpdate)
    }

    interface Factory {
        fun create(moduleConfig: ProfileEditSelectModule<Religion>): ProfileEditReligionViewModel
    }
}

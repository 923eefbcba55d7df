/*
 * Backs the looking-for select page with profile data. Current choices are read once from the
 * profile resource, and saving sends the chosen set as a profile update through the same
 * repository. The module config is fixed at construction and handed back as an already-completed
 * Single.
 */
package sns.profile.edit.page.module.lookingfor

import io.reactivex.Completable
import io.reactivex.Single
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.model.LookingFor
import io.wondrous.sns.data.model.ProfileUpdate
import io.wondrous.sns.data.rx.distinctValues
import sns.profile.edit.config.ProfileEditSelectModule
import sns.profile.edit.page.module.select.ProfileEditSelectViewModel

class ProfileEditLookingForViewModel(
    private val moduleConfig: ProfileEditSelectModule<LookingFor>,
    private val profileRepository: SnsProfileRepository
) : ProfileEditSelectViewModel<LookingFor>() {

    interface Factory {
        fun create(moduleConfig: ProfileEditSelectModule<LookingFor>): ProfileEditLookingForViewModel
    }

    override fun getCurrentValues(): Single<Set<LookingFor>> = profileRepository.getProfileResource()
            .distinctValues()
            .map {
                // Null entries are dropped and duplicates collapse into the set; firstOrError then
                // keeps only the first emission.
                it.lookingFor.mapNotNull { it }.toSet()
            }
            .firstOrError()

    override fun saveValues(availableOptions: List<LookingFor>, newValues: Set<LookingFor>): Completable {
        val update = ProfileUpdate().apply {
            // An empty selection is sent as null, not as an empty list, so clearing every choice
            // yields lookingFor = null.
            lookingFor = newValues.toList().takeIf { it.isNotEmpty() }
        }
        return profileRepository.applyProfileUpdate(
            update
        )
    }

    override fun getModuleConfigSingle(): Single<ProfileEditSelectModule<LookingFor>> = Single.just(moduleConfig)
}

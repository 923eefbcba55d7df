/*
 * Backs the interested-in select page. It serves the given config unchanged, reads the current
 * selection from the profile repository and saves the choice as a profile update.
 */
package sns.profile.edit.page.module.interested

import io.reactivex.Completable
import io.reactivex.Single
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.model.InterestedIn
import io.wondrous.sns.data.model.ProfileUpdate
import io.wondrous.sns.data.rx.distinctValues
import sns.profile.edit.config.ProfileEditSelectModule
import sns.profile.edit.page.module.select.ProfileEditSelectViewModel

internal class ProfileEditInterestedViewModel(
        val moduleConfig: ProfileEditSelectModule<InterestedIn>,
        val profileRepository: SnsProfileRepository
) : ProfileEditSelectViewModel<InterestedIn>() {

    override fun getModuleConfigSingle(): Single<ProfileEditSelectModule<InterestedIn>> = Single.just(moduleConfig)

    override fun getCurrentValues(): Single<Set<InterestedIn>> {
        // Takes the first distinct profile value and wraps its interestedIn in a set, so a null
        // field gives an empty set; it errors if the stream ends empty.
        return profileRepository.getProfileResource()
                .distinctValues()
                .map { setOfNotNull(it.interestedIn) }
                .firstOrError()
    }

    override fun saveValues(availableOptions: List<InterestedIn>, newValues: Set<InterestedIn>): Completable {
        // Only the first of the new values is written, so this acts as a single choice; an empty
        // set writes null.
        return profileRepository.applyProfileUpdate(ProfileUpdate().apply {
            interestedIn = newValues.firstOrNull()
        })
    }

    interface Factory {
        fun create(moduleConfig: ProfileEditSelectModule<InterestedIn>): ProfileEditInterestedViewModel
    }
}

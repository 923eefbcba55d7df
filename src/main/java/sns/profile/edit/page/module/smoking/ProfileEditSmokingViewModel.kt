/*
 * Provides a single-choice smoking question to the shared select view model. It returns the
 * injected config, reads the profile's smoker value once, and saves the chosen value as one
 * profile update.
 */
package sns.profile.edit.page.module.smoking

import io.reactivex.Completable
import io.reactivex.Single
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.model.ProfileUpdate
import io.wondrous.sns.data.model.Smoker
import io.wondrous.sns.data.rx.distinctValues
import sns.profile.edit.config.ProfileEditSelectModule
import sns.profile.edit.page.module.select.ProfileEditSelectViewModel

class ProfileEditSmokingViewModel(
    private val moduleConfig: ProfileEditSelectModule<Smoker>,
    private val profileRepository: SnsProfileRepository
): ProfileEditSelectViewModel<Smoker>() {

    interface Factory {
        fun create(moduleConfig: ProfileEditSelectModule<Smoker>): ProfileEditSmokingViewModel
    }

    override fun getModuleConfigSingle(): Single<ProfileEditSelectModule<Smoker>> {
        return Single.just(moduleConfig)
    }

    /**
     * Takes the first profile the stream emits. A null smoker gives an empty set, and a stream
     * that completes empty fails with NoSuchElementException.
     */
    override fun getCurrentValues(): Single<Set<Smoker>> {
        return profileRepository.getProfileResource()
                .distinctValues()
                .map { profile -> setOfNotNull(profile.smoker) }
                .firstOrError()
    }

    override fun saveValues(availableOptions: List<Smoker>, newValues: Set<Smoker>): Completable {
        val profileUpdate = ProfileUpdate()
                .apply {
                    // Only the first selection is kept, and an empty set writes null.
                    smoker = newValues.firstOrNull()
                }
        return profileRepository.applyProfileUpdate(profileUpdate)
    }

}

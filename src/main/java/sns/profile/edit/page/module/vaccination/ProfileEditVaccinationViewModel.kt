/*
 * Provides a single-choice COVID vaccination question to the shared select view model. It returns
 * the injected config, reads the profile's status once as a zero- or one-element set, and saves
 * the first selected status through a single profile update.
 */
package sns.profile.edit.page.module.vaccination

import io.reactivex.Completable
import io.reactivex.Single
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.model.CovidVaccinationStatus
import io.wondrous.sns.data.model.ProfileUpdate
import io.wondrous.sns.data.rx.distinctValues
import sns.profile.edit.config.ProfileEditSelectModule
import sns.profile.edit.page.module.select.ProfileEditSelectViewModel

class ProfileEditVaccinationViewModel(
    private val moduleConfig: ProfileEditSelectModule<CovidVaccinationStatus>,
    private val profileRepository: SnsProfileRepository
): ProfileEditSelectViewModel<CovidVaccinationStatus>() {

    interface Factory {
        fun create(moduleConfig: ProfileEditSelectModule<CovidVaccinationStatus>): ProfileEditVaccinationViewModel
    }

    override fun getModuleConfigSingle(): Single<ProfileEditSelectModule<CovidVaccinationStatus>> {
        return Single.just(moduleConfig)
    }

    /**
     * firstOrError fails with NoSuchElementException if the stream completes before emitting a
     * profile. A null status becomes an empty set.
     */
    override fun getCurrentValues(): Single<Set<CovidVaccinationStatus>> {
        return profileRepository.getProfileResource()
            .distinctValues()
            .map { profile -> setOfNotNull(profile.covidVaccinationStatus) }
            .firstOrError()
    }

    override fun saveValues(
        availableOptions: List<CovidVaccinationStatus>,
        newValues: Set<CovidVaccinationStatus>
    ): Completable {
        val profileUpdate = ProfileUpdate()
            .apply {
                // Selections beyond the first are dropped, and an empty set writes null.
                covidVaccinationStatus = newValues.firstOrNull()
            }
        return profileRepository.applyProfileUpdate(profileUpdate)
    }
}

/*
 * Education view model for the shared select page: it supplies the fixed config, loads the current
 * education as a one-element set, saves the choice as a profile update and records when the
 * roadblock is seen.
 */
package sns.profile.edit.page.module.education

import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject

import io.reactivex.Completable
import io.reactivex.Single
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.model.Education
import io.wondrous.sns.data.model.ProfileUpdate
import io.wondrous.sns.data.rx.distinctValues

import java.util.concurrent.TimeUnit

import sns.profile.edit.config.ProfileEditSelectModule
import sns.profile.edit.page.module.select.ProfileEditSelectViewModel

class ProfileEditEducationViewModel @AssistedInject constructor(
    @Assisted private val moduleConfig: ProfileEditSelectModule<Education>,
    private val profileRepository: SnsProfileRepository
) : ProfileEditSelectViewModel<Education>() {

    @AssistedFactory
    interface Factory {
        fun create(
            moduleConfig: ProfileEditSelectModule<Education>
        ): ProfileEditEducationViewModel
    }

    init {
        // This is the same value getCurrentValues reports when the profile has no education.
        defaultValue = Education.NOT_SPECIFIED
    }

    override fun getModuleConfigSingle(): Single<ProfileEditSelectModule<Education>> =
        Single.just(moduleConfig)

    /**
     * Takes the first profile emission; a null education becomes {NOT_SPECIFIED}, so the set
     * always has one element, and an empty source fails with NoSuchElementException.
     */
    override fun getCurrentValues(): Single<Set<Education>> =
        profileRepository.getProfileResource()
            .distinctValues()
            .map { it.education?.let { setOf(it) } ?: setOf(Education.NOT_SPECIFIED) }
            .firstOrError()

    override fun saveValues(
        availableOptions: List<Education>,
        newValues: Set<Education>
    ): Completable =
        ProfileUpdate().apply {
            // Single choice: only the first element is saved, and an empty set writes null.
            education = newValues.firstOrNull()
        }.let { update ->
            profileRepository.applyProfileUpdate(update)
        }

    // Only the broadcast start roadblock is recorded as seen.
    fun setSeen(triggerName: String): Completable =
        if (triggerName == "startBroadcast") {
            // Stores the computation scheduler's current time in milliseconds under a key ending
            // in the trigger name, e.g. education-roadblock-startBroadcast.
            profileRepository.setUserPreference(
                io.reactivex.schedulers.Schedulers.computation().now(TimeUnit.MILLISECONDS),
                "education-roadblock-$triggerName"
            )
        } else {
            Completable.complete()
        }
}

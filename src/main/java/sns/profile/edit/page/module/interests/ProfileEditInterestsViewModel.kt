/*
 * Bridges the generic select-module view model and the profile repository for interests. The
 * current selection is read once from the profile stream, and a save sends the chosen set back as
 * a single profile update. The module config is held as given and handed out unchanged.
 */
package sns.profile.edit.page.module.interests

import io.reactivex.Completable
import io.reactivex.Single
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.model.Interest
import io.wondrous.sns.data.model.ProfileUpdate
import io.wondrous.sns.data.rx.distinctValues
import sns.profile.edit.config.ProfileEditSelectModule
import sns.profile.edit.page.module.select.ProfileEditSelectViewModel

class ProfileEditInterestsViewModel(
    private val moduleConfig: ProfileEditSelectModule<Interest>,
    private val profileRepository: SnsProfileRepository
) : ProfileEditSelectViewModel<Interest>() {

    interface Factory {
        fun create(
            moduleConfig: ProfileEditSelectModule<Interest>
        ): ProfileEditInterestsViewModel
    }

    /**
     * Only the first distinct profile emission is used, so later profile changes never reach this
     * Single; if the stream completes without emitting, the Single fails instead.
     */
    override fun getCurrentValues(): Single<Set<Interest>> {
        return profileRepository.getProfileResource()
            .distinctValues()
            .map { profile -> profile.interests.toSet() }
            .firstOrError()
    }

    override fun saveValues(availableOptions: List<Interest>, newValues: Set<Interest>): Completable {
        // An empty selection is sent as null
        val profileUpdate = ProfileUpdate().apply {
            // Order is not kept: the set becomes a list in its own iteration order, and
            // availableOptions plays no part in the update.
            interests = newValues
                .takeIf { it.isNotEmpty() }
                ?.toList()
        }

        return profileRepository.applyProfileUpdate(profileUpdate)
    }

    override fun getModuleConfigSingle(): Single<ProfileEditSelectModule<Interest>> =
        Single.just(moduleConfig)

    companion object {
        private const val DEFAULT_VALUE = 0
    }
}

/*
 * Loads and saves the profile's single children status for the select page. Current values are
 * taken from the first profile emission only. The result is a set with zero or one element. Saving
 * writes at most one chosen value into a profile update.
 */
package sns.profile.edit.page.module.children

import io.reactivex.Completable
import io.reactivex.Single
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.model.HasChildren
import io.wondrous.sns.data.model.ProfileUpdate
import io.wondrous.sns.data.rx.distinctValues
import sns.profile.edit.config.ProfileEditSelectModule
import sns.profile.edit.page.module.select.ProfileEditSelectViewModel

class ProfileEditChildrenViewModel(
    val moduleConfig: ProfileEditSelectModule<HasChildren>,
    val profileRepository: SnsProfileRepository
) : ProfileEditSelectViewModel<HasChildren>() {
    override fun getCurrentValues(): Single<Set<HasChildren>> {
        return profileRepository.getProfileResource()
            .distinctValues()
            .map { profile -> setOfNotNull(profile.hasChildren) }
            .firstOrError()
    }

    override fun getModuleConfigSingle(): Single<ProfileEditSelectModule<HasChildren>> {
        return Single.just(moduleConfig)
    }

    override fun saveValues(
        availableOptions: List<HasChildren>,
        newValues: Set<HasChildren>
    ): Completable {
        val update = ProfileUpdate()
        // Only one value is stored. An empty set writes null, and with several selections the
        // set's iteration order decides which one is kept.
        update.hasChildren = newValues.firstOrNull()
        return profileRepository.applyProfileUpdate(update)
    }

    companion object {
        const val defaultPage = 0
    }

    interface Factory {
        fun create(config: ProfileEditSelectModule<HasChildren>): ProfileEditChildrenViewModel
    }
}

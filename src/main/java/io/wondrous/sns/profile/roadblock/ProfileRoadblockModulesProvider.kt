package io.wondrous.sns.profile.roadblock

import io.reactivex.Observable
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.model.Profile
import io.wondrous.sns.data.rx.distinctValues

import sns.profile.edit.page.ProfileEditModulesProvider
import sns.profile.edit.page.adapter.ProfileEditPageItem

import io.reactivex.schedulers.Schedulers

class ProfileRoadblockModulesProvider(
        private val profileRepository: SnsProfileRepository,
        private val configRepository: ConfigRepository
) : ProfileEditModulesProvider {

    /**
     * Shared by every getModules call, and each call combines it with that trigger's items.
     */
    private val currentProfile: Observable<Profile> = profileRepository.getProfileResource()
            .distinctValues()
            .subscribeOn(Schedulers.io())

    override fun getModules(triggerName: String?): Observable<List<ProfileEditPageItem>> {
        // Field keys get the trigger appended, so trigger "chat" reads "ethnicity-roadblock-chat".
        // combineLatest waits until config and all three fields have emitted. take(1) then keeps
        // only that first result, so later updates never rebuild the pages.
        val modules = when {
            // With no trigger there is no roadblock, so this emits a single empty list.
            triggerName == null -> Observable.just<List<ProfileEditPageItem>>(emptyList())
            else -> Observable.combineLatest(
                    configRepository.liveConfig.map { config -> config.roadblockConfig(triggerName) },
                    profileRepository.getUserPreference("ethnicity-roadblock-$triggerName"),
                    profileRepository.getUserPreference("education-roadblock-$triggerName"),
                    profileRepository.getUserPreference("language-roadblock-$triggerName"),
                    { roadblock, ethnicity, education, language ->
                        roadblock.toPageItems(triggerName, ethnicity, education, language)
                    }
            )
                    .take(1)
                    .subscribeOn(Schedulers.io())
        }

        // Re-emits on every profile change while reusing the one taken item list. Items are
        // replaced by an empty list whenever the shared-profile gate is off.
        return Observable.combineLatest(currentProfile, modules, { profile, pageItems ->
            when {
                SnsFeatureGates.roadblocksSharedProfileEnabled(profile.features) -> pageItems
                else -> emptyList()
            }
        })
    }
}

/*
 * Builds the roadblock's pages for a trigger name. The trigger's config and three per-trigger
 * preferences are read once and turned into info, module and success pages. That fixed list is
 * then checked against each profile emission, and only the pages whose value the profile still
 * lacks are kept. The result is empty unless one of those pages shows an indicator.
 */
package io.wondrous.sns.profile.roadblock

import io.reactivex.Observable
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.model.Profile
import io.wondrous.sns.data.rx.distinctValues
import io.wondrous.sns.profile.roadblock.data.ProfileRoadblockTrigger
import io.wondrous.sns.profile.roadblock.data.modules.ProfileRoadblockInfoModule
import io.wondrous.sns.profile.roadblock.data.modules.ProfileRoadblockSuccessModule
import org.funktionale.option.Option
import sns.profile.edit.config.ProfileEditEducationModule
import sns.profile.edit.config.ProfileEditEthnicityModule
import sns.profile.edit.config.ProfileEditLanguageModule

import sns.profile.edit.page.ProfileEditModulesProvider
import sns.profile.edit.page.adapter.ProfileEditPageItem

import io.reactivex.schedulers.Schedulers

class ProfileRoadblockModulesProvider(
        private val profileRepository: SnsProfileRepository,
        private val configRepository: ConfigRepository
) : ProfileEditModulesProvider {

    /**
     * Built once per provider and shared by every getModules call, with the subscription running
     * on the IO scheduler.
     */
    private val currentProfile: Observable<Profile> = profileRepository.getProfileResource()
            .distinctValues()
            .subscribeOn(Schedulers.io())

    override fun getModules(triggerName: String?): Observable<List<ProfileEditPageItem>> {
        // With a trigger, the config and the preferences keyed by its name (for trigger x, for
        // example, ethnicity-roadblock-x) are combined. take(1) freezes the first complete page
        // list, so later config or preference changes do not rebuild it.
        val modules = when {
            // With no trigger there are no pages, so the combined result below is always empty.
            triggerName == null -> Observable.just<List<ProfileEditPageItem>>(emptyList())
            else -> Observable.combineLatest(
                    configRepository.liveConfig.map { config -> config.getTmgProfileRoadblockConfig().getTrigger(triggerName) },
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

        // Re-emits on every profile change while reusing the one taken item list. Only the details
        // the profile lacks get a page; with none left there is nothing to ask.
        return Observable.combineLatest(currentProfile, modules, { profile, pageItems ->
            val missing = pageItems.filter { it.module.isMissingValue(profile) }
            when {
                // The missing pages are returned whole, including pages without an indicator. Once
                // every indicator page is filled, the next emission is empty even if other pages
                // are still missing.
                missing.any { it.showIndicator } -> missing
                else -> emptyList()
            }
        })
    }
}

/**
 * The roadblock's pages: an info page, the trigger's modules (ethnicity, education and language
 * only while their roadblock was not seen yet) and a success page; none when the trigger is off.
 */
private fun ProfileRoadblockTrigger.toPageItems(
    triggerName: String,
    ethnicity: Option<Long>,
    education: Option<Long>,
    language: Option<Long>,
): List<ProfileEditPageItem> {
    // A disabled trigger yields no pages, which getModules turns into an empty result.
    if (!enabled) return emptyList()
    // A page is dropped once its preference Option holds a value; module types other than these
    // three are always kept.
    val pages = modules.filter { module ->
        when (module) {
            is ProfileEditEthnicityModule -> ethnicity.isEmpty()
            is ProfileEditEducationModule -> education.isEmpty()
            is ProfileEditLanguageModule -> language.isEmpty()
            else -> true
        }
    }
    // Info comes first and success last, each with an id that includes the trigger, such as
    // info-x; only the module pages set showIndicator.
    return listOf(ProfileEditPageItem(ProfileRoadblockInfoModule(), id = "info-$triggerName")) +
        pages.map { ProfileEditPageItem(it, showIndicator = true) } +
        ProfileEditPageItem(ProfileRoadblockSuccessModule(), id = "success-$triggerName")
}

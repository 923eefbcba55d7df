/*
 * Emits, on the main thread, whether the roadblock for a trigger type should show. The live config
 * supplies the trigger, and the profile repository supplies the profile and a seen preference for
 * each module type. The result is true when some module of an enabled trigger is unseen and
 * missing from the profile. Any error ends the stream with false.
 */
package io.wondrous.sns.profile.roadblock.common

import javax.inject.Inject
import sns.profile.edit.config.ProfileEditEducationModule
import sns.profile.edit.config.ProfileEditEthnicityModule
import sns.profile.edit.config.ProfileEditLanguageModule
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.rx.distinctValues

class ProfileRoadblockTriggerUseCase @Inject constructor(
        configRepository: ConfigRepository,
        private val profileRepository: SnsProfileRepository
) {
    /**
     * Shared by all calls: replay(1).refCount() subscribes once while anyone listens and gives
     * late subscribers the last config.
     */
    private val liveConfig = configRepository.liveConfig
            .subscribeOn(Schedulers.io())
            .replay(1)
            .refCount()

    /**
     * Shared the same way, and it emits only when the profile value changes.
     */
    private val profile = profileRepository.getProfileResource()
            .distinctValues()
            .replay(1)
            .refCount()

    fun shouldShowRoadblock(triggerType: String): Observable<Boolean> {
        val shouldTrigger = liveConfig.map { it.getTmgProfileRoadblockConfig().getTrigger(triggerType) }
        val needsEthnicity = profileRepository.getUserPreference("ethnicity-roadblock-${triggerType}")
        val needsEducation = profileRepository.getUserPreference("education-roadblock-${triggerType}")
        val needsLanguage = profileRepository.getUserPreference("language-roadblock-${triggerType}")
        // Nothing is emitted until all five sources have emitted once; after that, each change
        // recomputes the answer.
        return Observable.combineLatest(
                profile,
                shouldTrigger,
                needsEthnicity,
                needsEducation,
                needsLanguage
        ) { profile, trigger, ethnicity, education, language ->

            // An enabled trigger asks when one of its modules lacks a value; ethnicity, education and
            // language only while their roadblock was not seen yet.
            val needsProfile = trigger.enabled && trigger.modules.any { module ->
                val seen = when (module) {
                    is ProfileEditEthnicityModule -> ethnicity
                    is ProfileEditEducationModule -> education
                    is ProfileEditLanguageModule -> language
                    else -> null
                }
                // Example: an ethnicity module with an undefined preference whose isMissingValue
                // returns true gives true; a module of any other type always counts as unseen.
                seen?.isDefined() != true && module.isMissingValue(profile)
            }
            needsProfile
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturnItem(false)
    }
}

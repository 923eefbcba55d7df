package sns.profile.edit.main

import androidx.lifecycle.ViewModel
import io.reactivex.Single
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.rx.distinctValues
import sns.profile.edit.config.ProfileEditModularConfig
import sns.profile.edit.config.ProfileEditModuleConfig
import io.reactivex.schedulers.Schedulers

internal class SnsProfileEditViewModel(
    configRepository: ConfigRepository,
    profileRepository: SnsProfileRepository,
) : ViewModel() {

    val requestSubject: io.reactivex.subjects.BehaviorSubject<String> = io.reactivex.subjects.BehaviorSubject.create<String>()

    val profile = profileRepository.getProfileResource()
        .subscribeOn(Schedulers.io())
        .distinctValues()
        .replay(1)
        .refCount()

    /**
     * Emits nothing until requestSubject delivers a source. Modules are then built for that
     * source, and the Single completes with the first resulting list, ignoring later sources.
     */
    val modules: Single<List<ProfileEditModuleConfig>> =
        configRepository.profileEditConfig
            .flatMap { config -> requestSubject.map { source -> config.modules(source) } }
            .subscribeOn(Schedulers.io())
            .replay(1)
            .refCount()
            .map { it }
            .firstOrError()
}

/**
 * The modules the edit screen shows for [source]: the header, the content modules and the footer
 * of that source's config, in that order; none when the config has no such source or is disabled.
 */
private fun ProfileEditModularConfig.modules(source: String): List<ProfileEditModuleConfig> =
    configFor(source)?.takeIf { it.enabled }
        ?.let { listOfNotNull(it.headerModule) + it.contentModules + listOfNotNull(it.footerModule) }
        .orEmpty()

/*
 * Edits the profile's languages as a select module over Locale values. The current set comes from
 * the first distinct profile value, and the module config is returned as given. A save sends one
 * ProfileUpdate holding the chosen locales. The default value is set to defaultLocale at
 * construction.
 */
package sns.profile.edit.page.module.language

import io.reactivex.Single
import io.reactivex.Completable
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.model.ProfileUpdate
import io.wondrous.sns.data.model.defaultLocale
import io.wondrous.sns.data.rx.distinctValues
import java.util.Locale
import sns.profile.edit.config.ProfileEditSelectModule
import sns.profile.edit.page.module.select.ProfileEditSelectViewModel

class ProfileEditLanguageViewModel(
    private val moduleConfig: ProfileEditSelectModule<Locale>,
    val profileRepository: SnsProfileRepository
) : ProfileEditSelectViewModel<Locale>() {

    init {
        defaultValue = defaultLocale
    }

    /**
     * Takes only the first distinct profile value and errors if the stream ends without one; null
     * languages give an empty set.
     */
    override fun getCurrentValues(): Single<Set<Locale>> =
        profileRepository.getProfileResource()
            .distinctValues()
            .map { profile -> profile.languages.orEmpty().toSet() }
            .firstOrError()

    override fun getModuleConfigSingle(): Single<ProfileEditSelectModule<Locale>> =
        Single.just(moduleConfig)

    override fun saveValues(availableOptions: List<Locale>, newValues: Set<Locale>): Completable =
        profileRepository.applyProfileUpdate(
            ProfileUpdate().apply {
                // An empty selection clears the languages
                languages = if (newValues.isEmpty()) {
                    null
                } else {
                    newValues.toList()
                }
            }
        )

    interface Factory {
        fun create(moduleConfig: ProfileEditSelectModule<Locale>): ProfileEditLanguageViewModel
    }
}

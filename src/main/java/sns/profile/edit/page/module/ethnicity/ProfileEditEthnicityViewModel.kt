/*
 * Ethnicity view model for the select page: reads the current selection from the profile
 * repository and writes changes back as a profile update, with NOT_SPECIFIED as the default.
 */
package sns.profile.edit.page.module.ethnicity

import io.reactivex.Completable
import io.reactivex.Single
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.model.Ethnicity
import io.wondrous.sns.data.model.ProfileUpdate
import io.wondrous.sns.data.rx.distinctValues
import sns.profile.edit.config.ProfileEditSelectModule
import sns.profile.edit.page.module.select.ProfileEditSelectViewModel

public class ProfileEditEthnicityViewModel(
    private val moduleConfig: ProfileEditSelectModule<Ethnicity>,
    val profileRepository: SnsProfileRepository
) : ProfileEditSelectViewModel<Ethnicity>() {
    /**
     * Takes the first distinct profile emission; a null ethnicity list becomes {NOT_SPECIFIED},
     * duplicates collapse (e.g. [X, X] gives {X}), and the Single errors if the stream ends empty.
     */
    override fun getCurrentValues(): Single<Set<Ethnicity>> = profileRepository.getProfileResource()
            .distinctValues()
            .map { it.ethnicity?.toSet() ?: setOf(Ethnicity.NOT_SPECIFIED) }
            .firstOrError()

    override fun getModuleConfigSingle(): Single<ProfileEditSelectModule<Ethnicity>> = Single.just(moduleConfig)

    override fun saveValues(
        availableOptions: List<Ethnicity>,
        newValues: Set<Ethnicity>
    ): Completable {
        return profileRepository.applyProfileUpdate(ProfileUpdate().apply {
            // An empty selection is sent as null rather than an empty list.
            ethnicity = if (newValues.isEmpty()) null else newValues.toList()
        })
    }

    init {
        defaultValue = Ethnicity.NOT_SPECIFIED
    }

    public interface Factory {
        fun create(config: ProfileEditSelectModule<Ethnicity>): ProfileEditEthnicityViewModel
    }
}

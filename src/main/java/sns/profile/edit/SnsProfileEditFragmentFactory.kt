/*
 * Creates the profile edit fragments by class name for a FragmentManager. Each gets the theme and,
 * for the choice rows, the formatter of its own field from formatters. Classes not listed fall
 * through to the page factory this class extends, and from there to the plain FragmentFactory. So
 * a single instance set on the manager can create the edit sheet, the edit screen, its rows and
 * every page those rows open. The repositories are providers, read when a view model is made
 * rather than when this factory is built.
 */
package sns.profile.edit

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.places.SnsPlacesComponent
import io.wondrous.sns.theme.SnsTheme
import javax.inject.Provider
import sns.profile.edit.internal.adapter.SnsProfileEditDefaultModuleAdapter
import sns.profile.edit.internal.adapter.SnsProfileEditInternalModuleAdapter
import sns.profile.edit.main.SnsProfileEditViewModel
import sns.profile.edit.modules.SnsProfileEditAboutFragment
import sns.profile.edit.modules.SnsProfileEditBodyTypeFragment
import sns.profile.edit.modules.SnsProfileEditCovidVaxStatusFragment
import sns.profile.edit.modules.SnsProfileEditEducationFragment
import sns.profile.edit.modules.SnsProfileEditEthnicityFragment
import sns.profile.edit.modules.SnsProfileEditFullNameFragment
import sns.profile.edit.modules.SnsProfileEditHeightFragment
import sns.profile.edit.modules.SnsProfileEditInterestsFragment
import sns.profile.edit.modules.SnsProfileEditLocationFragment
import sns.profile.edit.modules.SnsProfileEditLookingForFragment
import sns.profile.edit.modules.SnsProfileEditNameFragment
import sns.profile.edit.modules.SnsProfileEditOrientationFragment
import sns.profile.edit.modules.SnsProfileEditReligionFragment
import sns.profile.edit.modules.SnsProfileEditSmokingFragment
import sns.profile.edit.modules.SnsProfileHasChildrenFragment
import sns.profile.edit.modules.SnsProfileInterestedInFragment
import sns.profile.edit.modules.SnsProfiledEditSubtitleFragment
import sns.profile.edit.modules.SnsProfiledEditTitleFragment
import sns.profile.edit.page.ProfileEditPageFragmentFactory
import sns.profile.view.formatter.SnsProfileFormattersComponent

/**
 * The profile edit screen's graph (what its Dagger component built): the edit sheet, the edit
 * screen with one row per configured module, and, through [ProfileEditPageFragmentFactory], the
 * pages a row opens. [userAdapters] may show their own row for a module before the default one.
 */
class SnsProfileEditFragmentFactory(
    private val theme: SnsTheme,
    private val profileRepository: Provider<SnsProfileRepository>,
    private val configRepository: Provider<ConfigRepository>,
    private val formatters: SnsProfileFormattersComponent,
    placesComponent: SnsPlacesComponent,
    private val userAdapters: List<SnsProfileEditModuleAdapter>? = null,
) : ProfileEditPageFragmentFactory(theme, profileRepository, formatters, placesComponent) {

    /**
     * One factory object per fragment factory. It builds SnsProfileEditViewModel whatever class is
     * asked for, and gets the repositories from the providers each time it runs.
     */
    private val viewModelFactory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            SnsProfileEditViewModel(configRepository.get(), profileRepository.get()) as T
    }

    /**
     * A FragmentManager calls this for new fragments and also when it restores fragments, so every
     * class listed here must be buildable from this factory's own values alone.
     */
    override fun instantiate(classLoader: ClassLoader, className: String): Fragment =
        when (loadFragmentClass(classLoader, className)) {
            // The bottom sheet also receives this factory.
            SnsProfileEditBottomSheetFragment::class.java -> SnsProfileEditBottomSheetFragment(theme, this)
            // A new internal adapter is made for each edit screen instance. It combines
            // userAdapters, which may be null, with a default adapter that is given this factory.
            SnsProfileEditFragment::class.java -> SnsProfileEditFragment(theme, viewModelFactory,
                SnsProfileEditInternalModuleAdapter(SnsProfileEditDefaultModuleAdapter(this), userAdapters))
            // The title, subtitle, about, name, full name and location rows take only the theme.
            SnsProfiledEditTitleFragment::class.java -> SnsProfiledEditTitleFragment(theme)
            SnsProfiledEditSubtitleFragment::class.java -> SnsProfiledEditSubtitleFragment(theme)
            SnsProfileEditAboutFragment::class.java -> SnsProfileEditAboutFragment(theme)
            SnsProfileEditNameFragment::class.java -> SnsProfileEditNameFragment(theme)
            SnsProfileEditFullNameFragment::class.java -> SnsProfileEditFullNameFragment(theme)
            SnsProfileEditLocationFragment::class.java -> SnsProfileEditLocationFragment(theme)
            // From here down, each choice row gets the formatter of the same field, for example
            // the interested-in row gets interestedInFormatter and the smoking row gets
            // smokerFormatter.
            SnsProfileInterestedInFragment::class.java -> SnsProfileInterestedInFragment(theme, formatters.interestedInFormatter)
            SnsProfileEditBodyTypeFragment::class.java -> SnsProfileEditBodyTypeFragment(theme, formatters.bodyTypeFormatter)
            SnsProfileEditCovidVaxStatusFragment::class.java -> SnsProfileEditCovidVaxStatusFragment(theme, formatters.covidVaxStatusFormatter)
            SnsProfileEditReligionFragment::class.java -> SnsProfileEditReligionFragment(theme, formatters.religionFormatter)
            SnsProfileEditEducationFragment::class.java -> SnsProfileEditEducationFragment(theme, formatters.educationFormatter)
            SnsProfileEditHeightFragment::class.java -> SnsProfileEditHeightFragment(theme, formatters.heightFormatter)
            SnsProfileEditInterestsFragment::class.java -> SnsProfileEditInterestsFragment(theme, formatters.interestFormatter)
            SnsProfileEditEthnicityFragment::class.java -> SnsProfileEditEthnicityFragment(theme, formatters.ethnicityFormatter)
            SnsProfileHasChildrenFragment::class.java -> SnsProfileHasChildrenFragment(theme, formatters.hasChildrenFormatter)
            SnsProfileEditSmokingFragment::class.java -> SnsProfileEditSmokingFragment(theme, formatters.smokerFormatter)
            SnsProfileEditOrientationFragment::class.java -> SnsProfileEditOrientationFragment(theme, formatters.orientationFormatter)
            SnsProfileEditLookingForFragment::class.java -> SnsProfileEditLookingForFragment(theme, formatters.lookingForFormatter)
            else -> super.instantiate(classLoader, className)
        }
}

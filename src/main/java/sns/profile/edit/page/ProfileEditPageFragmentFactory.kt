/*
 * Creates the profile edit page fragments by class name and passes each the theme. Module pages
 * also get a view model factory that closes over the profile repository. Pages whose view model
 * needs no input get a Provider. Pages whose view model needs arguments or a module configuration
 * get a Factory interface, so the page builds its model once it has that input. The pager's main
 * view model gets the modules that modulesProvider returns for the pager's arguments, and
 * SnsProfileEditFragmentFactory keeps the default, which wraps those arguments in
 * ProvidesModulesProvider. Classes not listed are left to the plain FragmentFactory.
 */
package sns.profile.edit.page

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.model.BodyType
import io.wondrous.sns.data.model.CovidVaccinationStatus
import io.wondrous.sns.data.model.Education
import io.wondrous.sns.data.model.Ethnicity
import io.wondrous.sns.data.model.HasChildren
import io.wondrous.sns.data.model.Interest
import io.wondrous.sns.data.model.InterestedIn
import io.wondrous.sns.data.model.LookingFor
import io.wondrous.sns.data.model.Orientation
import io.wondrous.sns.data.model.Religion
import io.wondrous.sns.data.model.Smoker
import io.wondrous.sns.places.SnsPlacesComponent
import io.wondrous.sns.theme.SnsTheme
import java.util.Locale
import javax.inject.Provider
import sns.profile.edit.config.ProfileEditSelectModule
import sns.profile.edit.page.content.ProfilePageMainViewModel
import sns.profile.edit.page.module.ProfileEditInfoModuleFragment
import sns.profile.edit.page.module.ProfileEditSuccessModuleFragment
import sns.profile.edit.page.module.aboutme.ProfileEditAboutMeArgs
import sns.profile.edit.page.module.aboutme.ProfileEditAboutMeModuleFragment
import sns.profile.edit.page.module.aboutme.ProfileEditAboutMeViewModel
import sns.profile.edit.page.module.age.ProfileEditAgeModuleFragment
import sns.profile.edit.page.module.age.ProfileEditAgeViewModel
import sns.profile.edit.page.module.bodytype.ProfileEditBodyTypeModuleFragment
import sns.profile.edit.page.module.bodytype.ProfileEditBodyTypeViewModel
import sns.profile.edit.page.module.children.ProfileEditChildrenModuleFragment
import sns.profile.edit.page.module.children.ProfileEditChildrenViewModel
import sns.profile.edit.page.module.education.ProfileEditEducationModuleFragment
import sns.profile.edit.page.module.education.ProfileEditEducationViewModel
import sns.profile.edit.page.module.ethnicity.ProfileEditEthnicityModuleFragment
import sns.profile.edit.page.module.ethnicity.ProfileEditEthnicityViewModel
import sns.profile.edit.page.module.gender.GenderSelectionFragment
import sns.profile.edit.page.module.gender.ProfileEditGenderArgs
import sns.profile.edit.page.module.gender.ProfileEditGenderModuleFragment
import sns.profile.edit.page.module.gender.ProfileEditGenderPageOtherFragment
import sns.profile.edit.page.module.gender.ProfileEditGenderPageSimpleFragment
import sns.profile.edit.page.module.gender.ProfileEditGenderViewModel
import sns.profile.edit.page.module.height.ProfileEditHeightArgs
import sns.profile.edit.page.module.height.ProfileEditHeightModuleFragment
import sns.profile.edit.page.module.height.ProfileEditHeightViewModel
import sns.profile.edit.page.module.interested.ProfileEditInterestedModuleFragment
import sns.profile.edit.page.module.interested.ProfileEditInterestedViewModel
import sns.profile.edit.page.module.interests.ProfileEditInterestsModuleFragment
import sns.profile.edit.page.module.interests.ProfileEditInterestsViewModel
import sns.profile.edit.page.module.language.ProfileEditLanguageModuleFragment
import sns.profile.edit.page.module.language.ProfileEditLanguageViewModel
import sns.profile.edit.page.module.location.ProfileEditLocationArgs
import sns.profile.edit.page.module.location.ProfileEditLocationModuleFragment
import sns.profile.edit.page.module.location.ProfileEditLocationViewModel
import sns.profile.edit.page.module.lookingfor.ProfileEditLookingForModuleFragment
import sns.profile.edit.page.module.lookingfor.ProfileEditLookingForViewModel
import sns.profile.edit.page.module.name.first.ProfileEditFirstNameModuleFragment
import sns.profile.edit.page.module.name.first.ProfileEditFirstNameViewModel
import sns.profile.edit.page.module.name.full.ProfileEditFullNameModuleFragment
import sns.profile.edit.page.module.name.full.ProfileEditFullNameViewModel
import sns.profile.edit.page.module.orientation.ProfileEditOrientationModuleFragment
import sns.profile.edit.page.module.orientation.ProfileEditOrientationViewModel
import sns.profile.edit.page.module.religion.ProfileEditReligionModuleFragment
import sns.profile.edit.page.module.religion.ProfileEditReligionViewModel
import sns.profile.edit.page.module.searchGender.ProfileEditSearchGenderArgs
import sns.profile.edit.page.module.searchGender.ProfileEditSearchGenderModuleFragment
import sns.profile.edit.page.module.searchGender.ProfileEditSearchGenderViewModel
import sns.profile.edit.page.module.smoking.ProfileEditSmokingModuleFragment
import sns.profile.edit.page.module.smoking.ProfileEditSmokingViewModel
import sns.profile.edit.page.module.vaccination.ProfileEditVaccinationModuleFragment
import sns.profile.edit.page.module.vaccination.ProfileEditVaccinationViewModel
import sns.profile.view.formatter.SnsProfileFormattersComponent

/**
 * The profile edit pages' object graph (what their Dagger page component built): creates the page
 * pager, its bottom sheet and every module page with their view models on [profileRepository].
 * The pages of a pager come from [modulesProvider] for its arguments; by default, the modules
 * that the arguments carry.
 */
open class ProfileEditPageFragmentFactory(
    private val theme: SnsTheme,
    private val profileRepository: Provider<SnsProfileRepository>,
    private val formatters: SnsProfileFormattersComponent,
    private val placesComponent: SnsPlacesComponent,
    private val modulesProvider: (ProfileEditPageArgs) -> ProfileEditModulesProvider = { ProvidesModulesProvider(it) },
) : FragmentFactory() {

    // Each call makes its own lazy repo, shared by the factories of the one fragment it creates.
    // The provider runs at most once per created fragment, and only if one of that fragment's view
    // model factories runs. Fragments made without a factory, such as the info, success and gender
    // pages, never touch it.
    override fun instantiate(classLoader: ClassLoader, className: String): Fragment {
        // The repository is only looked up when a page's view model is made.
        val repo by lazy { profileRepository.get() }
        // loadFragmentClass resolves the name through the class loader and throws when the class
        // cannot be loaded or is not a Fragment, before any branch is compared.
        return when (loadFragmentClass(classLoader, className)) {
            SnsProfileEditPagerBottomSheetFragment::class.java -> SnsProfileEditPagerBottomSheetFragment(theme)
            // Each pager gets a new main view model factory, and modulesProvider is only called
            // when the pager creates its view model from its own arguments.
            SnsProfileEditPagerFragment::class.java -> SnsProfileEditPagerFragment(object : ProfilePageMainViewModel.Factory {
                override fun create(args: ProfileEditPageArgs) = ProfilePageMainViewModel(args, modulesProvider(args))
            }, theme)
            ProfileEditInfoModuleFragment::class.java -> ProfileEditInfoModuleFragment(theme)
            ProfileEditSuccessModuleFragment::class.java -> ProfileEditSuccessModuleFragment(theme)
            // The age, first-name and full-name pages need nothing but the repository, so each
            // gets a Provider that makes a new model on the lazy repo.
            ProfileEditAgeModuleFragment::class.java -> ProfileEditAgeModuleFragment(Provider { ProfileEditAgeViewModel(repo) }, theme)
            ProfileEditFirstNameModuleFragment::class.java ->
                ProfileEditFirstNameModuleFragment(Provider { ProfileEditFirstNameViewModel(repo) }, theme)
            ProfileEditFullNameModuleFragment::class.java ->
                ProfileEditFullNameModuleFragment(Provider { ProfileEditFullNameViewModel(repo) }, theme)
            // The about-me view model needs the page's own ProfileEditAboutMeArgs, so the page
            // gets a Factory and passes the arguments when it makes the model.
            ProfileEditAboutMeModuleFragment::class.java -> ProfileEditAboutMeModuleFragment(object : ProfileEditAboutMeViewModel.Factory {
                override fun create(aboutMeArgs: ProfileEditAboutMeArgs) = ProfileEditAboutMeViewModel(aboutMeArgs, repo)
            }, theme)
            // Only the gender module page has a view model; the simple, other and selection gender
            // fragments below take just the theme.
            ProfileEditGenderModuleFragment::class.java -> ProfileEditGenderModuleFragment(object : ProfileEditGenderViewModel.Factory {
                override fun create(args: ProfileEditGenderArgs) = ProfileEditGenderViewModel(args, repo)
            }, theme)
            ProfileEditGenderPageSimpleFragment::class.java -> ProfileEditGenderPageSimpleFragment(theme)
            ProfileEditGenderPageOtherFragment::class.java -> ProfileEditGenderPageOtherFragment(theme)
            GenderSelectionFragment::class.java -> GenderSelectionFragment(theme)
            // Search gender, like gender, takes its own args type rather than a select module
            // configuration.
            ProfileEditSearchGenderModuleFragment::class.java ->
                ProfileEditSearchGenderModuleFragment(object : ProfileEditSearchGenderViewModel.Factory {
                    override fun create(args: ProfileEditSearchGenderArgs) = ProfileEditSearchGenderViewModel(args, repo)
                }, theme)
            // The location page is the only one that also receives the places component, after its
            // view model factory and before the theme.
            ProfileEditLocationModuleFragment::class.java -> ProfileEditLocationModuleFragment(object : ProfileEditLocationViewModel.Factory {
                override fun create(args: ProfileEditLocationArgs) = ProfileEditLocationViewModel(args, repo)
            }, placesComponent, theme)
            // The height page takes the theme after its factory and gets heightFormatter last. The
            // select pages that follow take the theme first.
            ProfileEditHeightModuleFragment::class.java -> ProfileEditHeightModuleFragment(object : ProfileEditHeightViewModel.Factory {
                override fun create(args: ProfileEditHeightArgs) = ProfileEditHeightViewModel(args, repo)
            }, theme, formatters.heightFormatter)
            // From here down, each factory takes the module's select configuration typed by the
            // value it edits, for example ProfileEditSelectModule<Interest>. Interests is the only
            // page that also gets a category formatter.
            ProfileEditInterestsModuleFragment::class.java -> ProfileEditInterestsModuleFragment(theme, object : ProfileEditInterestsViewModel.Factory {
                override fun create(moduleConfig: ProfileEditSelectModule<Interest>) = ProfileEditInterestsViewModel(moduleConfig, repo)
            }, formatters.interestFormatter, formatters.interestCategoryFormatter)
            // Each select page gets the formatter of its own field, the same one
            // SnsProfileEditFragmentFactory gives the matching edit row, so a value reads the same
            // in the row and on its page.
            ProfileEditInterestedModuleFragment::class.java -> ProfileEditInterestedModuleFragment(theme, object : ProfileEditInterestedViewModel.Factory {
                override fun create(moduleConfig: ProfileEditSelectModule<InterestedIn>) = ProfileEditInterestedViewModel(moduleConfig, repo)
            }, formatters.interestedInFormatter)
            ProfileEditEthnicityModuleFragment::class.java -> ProfileEditEthnicityModuleFragment(theme, object : ProfileEditEthnicityViewModel.Factory {
                override fun create(config: ProfileEditSelectModule<Ethnicity>) = ProfileEditEthnicityViewModel(config, repo)
            }, formatters.ethnicityFormatter)
            ProfileEditSmokingModuleFragment::class.java -> ProfileEditSmokingModuleFragment(theme, object : ProfileEditSmokingViewModel.Factory {
                override fun create(moduleConfig: ProfileEditSelectModule<Smoker>) = ProfileEditSmokingViewModel(moduleConfig, repo)
            }, formatters.smokerFormatter)
            // The religion, children, body type, vaccination, education, looking-for and
            // orientation pages have the same shape: theme, a factory on the typed select module,
            // then that field's formatter.
            ProfileEditReligionModuleFragment::class.java -> ProfileEditReligionModuleFragment(theme, object : ProfileEditReligionViewModel.Factory {
                override fun create(moduleConfig: ProfileEditSelectModule<Religion>) = ProfileEditReligionViewModel(moduleConfig, repo)
            }, formatters.religionFormatter)
            ProfileEditChildrenModuleFragment::class.java -> ProfileEditChildrenModuleFragment(theme, object : ProfileEditChildrenViewModel.Factory {
                override fun create(config: ProfileEditSelectModule<HasChildren>) = ProfileEditChildrenViewModel(config, repo)
            }, formatters.hasChildrenFormatter)
            ProfileEditBodyTypeModuleFragment::class.java -> ProfileEditBodyTypeModuleFragment(theme, object : ProfileEditBodyTypeViewModel.Factory {
                override fun create(moduleConfig: ProfileEditSelectModule<BodyType>) = ProfileEditBodyTypeViewModel(moduleConfig, repo)
            }, formatters.bodyTypeFormatter)
            // Vaccination values are CovidVaccinationStatus and are formatted by
            // covidVaxStatusFormatter, the same formatter as the covid vax status edit row.
            ProfileEditVaccinationModuleFragment::class.java -> ProfileEditVaccinationModuleFragment(theme, object : ProfileEditVaccinationViewModel.Factory {
                override fun create(moduleConfig: ProfileEditSelectModule<CovidVaccinationStatus>) = ProfileEditVaccinationViewModel(moduleConfig, repo)
            }, formatters.covidVaxStatusFormatter)
            ProfileEditEducationModuleFragment::class.java -> ProfileEditEducationModuleFragment(theme, object : ProfileEditEducationViewModel.Factory {
                override fun create(moduleConfig: ProfileEditSelectModule<Education>) = ProfileEditEducationViewModel(moduleConfig, repo)
            }, formatters.educationFormatter)
            ProfileEditLookingForModuleFragment::class.java -> ProfileEditLookingForModuleFragment(theme, object : ProfileEditLookingForViewModel.Factory {
                override fun create(moduleConfig: ProfileEditSelectModule<LookingFor>) = ProfileEditLookingForViewModel(moduleConfig, repo)
            }, formatters.lookingForFormatter)
            ProfileEditOrientationModuleFragment::class.java -> ProfileEditOrientationModuleFragment(theme, object : ProfileEditOrientationViewModel.Factory {
                override fun create(moduleConfig: ProfileEditSelectModule<Orientation>) = ProfileEditOrientationViewModel(moduleConfig, repo)
            }, formatters.orientationFormatter)
            // Language values are Locale objects formatted by localeFormatter, and
            // SnsProfileEditFragmentFactory lists no language row fragment of its own.
            ProfileEditLanguageModuleFragment::class.java -> ProfileEditLanguageModuleFragment(theme, object : ProfileEditLanguageViewModel.Factory {
                override fun create(moduleConfig: ProfileEditSelectModule<Locale>) = ProfileEditLanguageViewModel(moduleConfig, repo)
            }, formatters.localeFormatter)
            else -> super.instantiate(classLoader, className)
        }
    }
}

/*
 * Turns each profile-edit module config into the fragment that edits it, or into null where no
 * fragment is built. createModule picks the fragment class from the config's runtime type. For
 * most types it hands the fragment the config itself, as a bundle argument built by withDataArg.
 * Title and subtitle fragments instead receive a header Args value that holds only the config's
 * textKey. Every fragment is created through the injected FragmentFactory by newFragment, so the
 * factory decides how each fragment class is constructed.
 */
package sns.profile.edit.internal.adapter

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import com.meetme.util.android.os.withDataArg
import com.meetme.util.android.os.withParcelableDataArg
import sns.profile.edit.ModuleParams
import sns.profile.edit.SnsProfileEditModuleAdapter
import sns.profile.edit.config.ProfileEditAboutMeModule
import sns.profile.edit.config.ProfileEditBodyTypeModule
import sns.profile.edit.config.ProfileEditCovidVaxStatusModule
import sns.profile.edit.config.ProfileEditEducationModule
import sns.profile.edit.config.ProfileEditEthnicityModule
import sns.profile.edit.config.ProfileEditFirstLastNameModule
import sns.profile.edit.config.ProfileEditFirstNameModule
import sns.profile.edit.config.ProfileEditGenderModule
import sns.profile.edit.config.ProfileEditHasChildrenModule
import sns.profile.edit.config.ProfileEditHeightModule
import sns.profile.edit.config.ProfileEditInterestedInModule
import sns.profile.edit.config.ProfileEditInterestsModule
import sns.profile.edit.config.ProfileEditLocationModule
import sns.profile.edit.config.ProfileEditLookingForModule
import sns.profile.edit.config.ProfileEditModuleConfig
import sns.profile.edit.config.ProfileEditOrientationModule
import sns.profile.edit.config.ProfileEditReligionModule
import sns.profile.edit.config.ProfileEditSmokingModule
import sns.profile.edit.config.ProfileEditSubtitleModule
import sns.profile.edit.config.ProfileEditTitleModule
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
import sns.profile.edit.modules.SnsProfiledEditHeaderFragment
import sns.profile.edit.modules.SnsProfiledEditSubtitleFragment
import sns.profile.edit.modules.SnsProfiledEditTitleFragment

/**
 * Declared internal, so it is reachable only inside this module; the factory passed in is the only
 * way its fragments are constructed.
 */
internal class SnsProfileEditDefaultModuleAdapter(
    private val fragmentFactory: FragmentFactory,
) : SnsProfileEditModuleAdapter {

    /**
     * Returns null for ProfileEditGenderModule and for any config type not listed, so callers must
     * handle a missing fragment.
     */
    override fun createModule(
        context: Context,
        module: ProfileEditModuleConfig,
        index: Int,
        modules: List<ProfileEditModuleConfig>,
        params: ModuleParams
    ): Fragment? {
        // Branches are tested top to bottom and the first matching type wins; if one config type
        // ever extended another, its branch would have to sit above its parent's.
        return when (module) {
            is ProfileEditAboutMeModule -> {
                // The whole config goes to the fragment: withDataArg turns the module into the
                // Bundle that becomes the fragment's arguments.
                newFragment<SnsProfileEditAboutFragment>(context, module.withDataArg())
            }
            is ProfileEditFirstNameModule -> {
                newFragment<SnsProfileEditNameFragment>(context, module.withDataArg())
            }
            is ProfileEditFirstLastNameModule -> {
                newFragment<SnsProfileEditFullNameFragment>(context, module.withDataArg())
            }
            is ProfileEditLocationModule -> {
                newFragment<SnsProfileEditLocationFragment>(context, module.withDataArg())
            }
            is ProfileEditGenderModule -> null
            is ProfileEditInterestedInModule -> {
                newFragment<SnsProfileInterestedInFragment>(context, module.withDataArg())
            }
            is ProfileEditTitleModule -> {
                // Created with no arguments, which newFragment stores as null, and then given its
                // real arguments inside apply before being returned.
                newFragment<SnsProfiledEditTitleFragment>(context).apply {
                    // Only textKey is passed, wrapped in the header fragment's Args and stored
                    // with withParcelableDataArg; the subtitle branch below builds the same Args
                    // type, so both fragments read their key the same way.
                    arguments = SnsProfiledEditHeaderFragment.Args(module.textKey).withParcelableDataArg()
                }
            }
            is ProfileEditSubtitleModule -> {
                newFragment<SnsProfiledEditSubtitleFragment>(context).apply {
                    arguments = SnsProfiledEditHeaderFragment.Args(module.textKey).withParcelableDataArg()
                }
            }
            is ProfileEditBodyTypeModule -> {
                newFragment<SnsProfileEditBodyTypeFragment>(context, module.withDataArg())
            }
            is ProfileEditCovidVaxStatusModule -> {
                newFragment<SnsProfileEditCovidVaxStatusFragment>(context, module.withDataArg())
            }
            is ProfileEditReligionModule -> {
                newFragment<SnsProfileEditReligionFragment>(context, module.withDataArg())
            }
            is ProfileEditEducationModule -> {
                newFragment<SnsProfileEditEducationFragment>(context, module.withDataArg())
            }
            is ProfileEditHeightModule -> {
                newFragment<SnsProfileEditHeightFragment>(context, module.withDataArg())
            }
            is ProfileEditInterestsModule -> {
                newFragment<SnsProfileEditInterestsFragment>(context, module.withDataArg())
            }
            is ProfileEditEthnicityModule -> {
                newFragment<SnsProfileEditEthnicityFragment>(context, module.withDataArg())
            }
            is ProfileEditHasChildrenModule -> {
                newFragment<SnsProfileHasChildrenFragment>(context, module.withDataArg())
            }
            is ProfileEditSmokingModule -> {
                newFragment<SnsProfileEditSmokingFragment>(context, module.withDataArg())
            }
            is ProfileEditOrientationModule -> {
                newFragment<SnsProfileEditOrientationFragment>(context, module.withDataArg())
            }
            is ProfileEditLookingForModule -> {
                newFragment<SnsProfileEditLookingForFragment>(context, module.withDataArg())
            }
            else -> null
        }
    }

    /**
     * Reified T lets the fragment class name be read at the call site, so each branch only names
     * its type; args defaults to null for branches that set arguments themselves.
     */
    private inline fun <reified T : Fragment> newFragment(context: Context, args: Bundle? = null): T {
        // FragmentFactory.instantiate uses the context's class loader and the class name to load
        // the class; arguments are set before the cast, and the cast to T assumes the factory
        // returns an instance of that named class.
        return fragmentFactory.instantiate(context.classLoader, T::class.java.name)
            .apply { arguments = args } as T
    }
}

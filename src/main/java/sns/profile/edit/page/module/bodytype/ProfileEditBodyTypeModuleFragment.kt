/*
 * Fills in the shared select-module page for body types. It supplies the theme, configuration,
 * view model and a label formatter, and sets the icon, title and description. Arguments are
 * unpacked on first use and feed the view model factory with their config. The profile's gender is
 * kept as it arrives so body type labels can depend on it.
 */
package sns.profile.edit.page.module.bodytype

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.createViewModelLazy
import com.meetme.util.android.os.getParcelableDataArg
import com.selvetor.di.viewmodel.SavedStateViewModelFactory
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.BodyType
import io.wondrous.sns.data.model.Gender
import io.wondrous.sns.theme.SnsTheme
import sns.profile.edit.config.ProfileEditSelectModule
import sns.profile.edit.page.module.select.ProfileEditSelectAdapter
import sns.profile.edit.page.module.select.ProfileEditSelectModuleFragment
import sns.profile.edit.page.module.select.ProfileEditSelectViewModel
import sns.profile.view.formatter.SnsBodyTypeFormatter

class ProfileEditBodyTypeModuleFragment(
        private val theme: SnsTheme?,
        private val viewModelFactory: ProfileEditBodyTypeViewModel.Factory,
        private val formatter: SnsBodyTypeFormatter
) : ProfileEditSelectModuleFragment<BodyType>() {

    /**
     * Parsed on first access; requireArguments throws if the fragment has no arguments bundle.
     */
    private val args: ProfileEditBodyTypeArgs by lazy { getParcelableDataArg(requireArguments()) }
    /**
     * Scoped to this fragment's viewModelStore and built through a saved-state factory, so the
     * view model is created with the config from the arguments.
     */
    private val viewModel: ProfileEditBodyTypeViewModel by createViewModelLazy(
        ProfileEditBodyTypeViewModel::class,
        { viewModelStore },
        factoryProducer = { SavedStateViewModelFactory({ viewModelFactory.create(args.config) }, this) }
    )

    /**
     * Null until the profile first emits, so labels formatted before then get no gender.
     */
    private var gender: Gender? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindView {
            setIconResId(R.drawable.sns_ic_body_type_80dp)
            setTitleResId(R.string.sns_profile_edit_body_type_title)
            // Single select shows no description (resource 0); multi select shows the hint to pick
            // several.
            setDescriptionResId(if (args.config.singleSelect) {
                0
            } else {
                R.string.sns_profile_edit_select_multi
            })
        }

        observeView(viewModel.profile) { profile ->
            gender = profile.gender
        }
    }

    override fun getSnsTheme(): SnsTheme? = theme

    /**
     * Uses the trigger name from the arguments, null when none was given.
     */
    override val pageType: String? get() {
        return args.triggerName
    }

    override fun createFormatter(): ProfileEditSelectAdapter.Formatter<BodyType> {
        return BodyTypeFormatter()
    }

    override fun getConfig(): ProfileEditSelectModule<BodyType> {
        return args.config
    }

    override fun getViewModel(): ProfileEditSelectViewModel<BodyType> = viewModel

    /**
     * Inner so that each format call reads the fragment's current gender, not the value at
     * construction.
     */
    private inner class BodyTypeFormatter : ProfileEditSelectAdapter.Formatter<BodyType> {

        override fun format(item: BodyType): CharSequence {
            return formatter.formatBodyType(requireContext(), item, gender)
        }
    }

    companion object
}

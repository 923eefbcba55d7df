/*
 * Shows the religion picker by plugging religion-specific parts into the generic select-module
 * fragment. The config and trigger name come from the fragment arguments. A formatter turns each
 * Religion into display text. The view model is built from the same config through a saved-state
 * factory on first access, so the arguments must be set before the base class asks for it.
 */
package sns.profile.edit.page.module.religion

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.meetme.util.android.os.getParcelableDataArg
import com.selvetor.di.viewmodel.SavedStateViewModelFactory
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.Religion
import io.wondrous.sns.theme.SnsTheme
import sns.profile.edit.config.ProfileEditSelectModule
import sns.profile.edit.page.module.select.ProfileEditSelectAdapter
import sns.profile.edit.page.module.select.ProfileEditSelectModuleFragment
import sns.profile.edit.page.module.select.ProfileEditSelectViewModel
import sns.profile.view.formatter.SnsReligionFormatter

internal class ProfileEditReligionModuleFragment(
    private val theme: SnsTheme?,
    private val viewModelFactory: ProfileEditReligionViewModel.Factory,
    private val formatter: SnsReligionFormatter,
) : ProfileEditSelectModuleFragment<Religion>() {

    /**
     * The arguments are read lazily on first use; requireArguments throws if the fragment was
     * given none.
     */
    private val args by lazy {
        requireArguments().getParcelableDataArg<ProfileEditReligionArgs>()
    }

    private val viewModel by viewModels<ProfileEditReligionViewModel> {
        SavedStateViewModelFactory({ viewModelFactory.create(args.config) }, this)
    }

    override fun createFormatter(): ProfileEditSelectAdapter.Formatter<Religion> {
        // requireContext is resolved on every format call, so formatting only works while the
        // fragment is attached.
        return ProfileEditSelectAdapter.Formatter { religion -> formatter.formatReligion(requireContext(), religion) }
    }

    override fun getConfig(): ProfileEditSelectModule<Religion> = args.config

    override fun getViewModel(): ProfileEditSelectViewModel<Religion> = viewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs after super, so the base class sets up its view before the icon and title are
        // applied.
        bindView {
            setIconResId(R.drawable.sns_ic_religion_80dp)
            setTitleResId(R.string.sns_profile_edit_religion_title)
        }
    }

    override fun getSnsTheme(): SnsTheme? = theme

    /**
     * The trigger name doubles as the page type and is null when the args carry none.
     */
    override val pageType: String? get() = args.triggerName

    companion object
}

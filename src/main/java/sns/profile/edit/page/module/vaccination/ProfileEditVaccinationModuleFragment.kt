/*
 * Plugs COVID vaccination status into the generic select-module fragment. Constructor-injected
 * dependencies and parcelled arguments supply the view model, config, formatter, theme and page
 * type to the base class. The icon, title and description are set after the base view setup. Every
 * accessor depends on the arguments bundle holding ProfileEditVaccinationArgs.
 */
package sns.profile.edit.page.module.vaccination

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.meetme.util.android.os.getParcelableDataArg
import com.selvetor.di.viewmodel.SavedStateViewModelFactory
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.CovidVaccinationStatus
import io.wondrous.sns.theme.SnsTheme
import sns.profile.edit.config.ProfileEditSelectModule
import sns.profile.edit.page.module.select.ProfileEditSelectAdapter
import sns.profile.edit.page.module.select.ProfileEditSelectModuleFragment
import sns.profile.edit.page.module.select.ProfileEditSelectViewModel
import sns.profile.view.formatter.SnsCovidVaxStatusFormatter

class ProfileEditVaccinationModuleFragment(
        private val theme: SnsTheme?,
        private val viewModelFactory: ProfileEditVaccinationViewModel.Factory,
        private val formatter: SnsCovidVaxStatusFormatter,
) : ProfileEditSelectModuleFragment<CovidVaccinationStatus>() {

    companion object

    /**
     * Read lazily on first use, so it is only parsed after the fragment has its arguments.
     * requireArguments throws if none were set.
     */
    private val args: ProfileEditVaccinationArgs by lazy {
        requireArguments().getParcelableDataArg()
    }

    /**
     * The viewModels delegate keeps one instance per fragment scope. This lambda, which hands
     * args.config to the injected factory, runs only when no instance exists yet.
     */
    private val viewModel: ProfileEditVaccinationViewModel by viewModels {
        SavedStateViewModelFactory({
            viewModelFactory.create(
                    moduleConfig = args.config
            )
        }, this)
    }
    override fun getViewModel(): ProfileEditSelectViewModel<CovidVaccinationStatus> = viewModel

    override fun getConfig(): ProfileEditSelectModule<CovidVaccinationStatus> {
        return args.config
    }

    override fun createFormatter(): ProfileEditSelectAdapter.Formatter<CovidVaccinationStatus> {
        // requireContext is called for each formatted item, so formatting must happen while the
        // fragment is attached.
        return ProfileEditSelectAdapter.Formatter {
            formatter.formatCovidVaxStatus(requireContext(), it)
        }
    }

    override fun getSnsTheme(): SnsTheme? {
        return theme
    }

    override val pageType: String? get() {
        return args.triggerName
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindView {
            setIconResId(R.drawable.sns_ic_covid_status_80dp)
            setTitleResId(R.string.sns_profile_edit_covid_status_title)
            // No close message when opened from the profile editor
            setDescriptionResId(
                if (args.triggerName == "edit_profile") {
                    0
                } else {
                    R.string.sns_profile_edit_close_generic_message
                }
            )
        }
    }
}

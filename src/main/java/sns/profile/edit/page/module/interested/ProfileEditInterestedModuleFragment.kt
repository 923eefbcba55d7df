/*
 * Specializes the generic select-module fragment for the interested-in choice. It reads a
 * parcelable args object from the fragment arguments and feeds its config both to the base class
 * and to an injected view model factory. It also supplies the icon, title, optional description
 * and option labels. Args are read lazily, so arguments must be set before any getter or the view
 * model is first used.
 */
package sns.profile.edit.page.module.interested

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.meetme.util.android.os.getParcelableDataArg
import com.selvetor.di.viewmodel.SavedStateViewModelFactory
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.InterestedIn
import io.wondrous.sns.theme.SnsTheme
import sns.profile.edit.config.ProfileEditSelectModule
import sns.profile.edit.page.module.select.ProfileEditSelectAdapter
import sns.profile.edit.page.module.select.ProfileEditSelectModuleFragment
import sns.profile.edit.page.module.select.ProfileEditSelectViewModel
import sns.profile.view.formatter.SnsInterestedInFormatter

internal class ProfileEditInterestedModuleFragment(
        private val theme: SnsTheme?,
        private val viewModelFactory: ProfileEditInterestedViewModel.Factory,
        private val formatter: SnsInterestedInFormatter
) : ProfileEditSelectModuleFragment<InterestedIn>() {

    /**
     * Parsed once on first access; requireArguments throws if the fragment has no arguments
     * bundle.
     */
    private val argsLazy = lazy { requireArguments().getParcelableDataArg<ProfileEditInterestedArgs>() }

    private val viewModelLazy: Lazy<ProfileEditInterestedViewModel> = viewModels {
        SavedStateViewModelFactory(
                {
                    // Runs only when the view model is first created, so args are read no earlier
                    // than that.
                    viewModelFactory.create(argsLazy.value.config)
                },
                this
        )
    }

    override fun getConfig(): ProfileEditSelectModule<InterestedIn> = argsLazy.value.config

    override fun getViewModel(): ProfileEditSelectViewModel<InterestedIn> = viewModelLazy.value

    override fun getSnsTheme(): SnsTheme? = theme

    override val pageType: String?
        get() = argsLazy.value.triggerName

    // region Lifecycle
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindView {
            setIconResId(R.drawable.sns_ic_heart_sparkle_80dp)
            setTitleResId(R.string.sns_profile_edit_interested_title)

            // For example, a null trigger differs from "edit_profile", so the description shows;
            // "edit_profile" yields 0, passed in place of a string resource.
            setDescriptionResId(
                    R.string.sns_profile_edit_interested_desc
                            .takeIf {
                                argsLazy.value.triggerName != TRIGGER_EDIT_PROFILE
                            }
                            ?: 0 // No description if this was triggered because the user went to edit profile
            )
        }
    }
    // endregion

    override fun createFormatter(): ProfileEditSelectAdapter.Formatter<InterestedIn> {
        // Adapts the injected formatter to the adapter's interface; requireContext means labels
        // can only be formatted while the fragment is attached.
        return ProfileEditSelectAdapter.Formatter { formatter.formatInterestedIn(requireContext(), it) }
    }

    companion object {
        private const val TRIGGER_EDIT_PROFILE = "edit_profile"
    }
}

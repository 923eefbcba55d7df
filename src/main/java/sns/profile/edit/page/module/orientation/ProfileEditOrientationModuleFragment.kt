/*
 * Orientation step of the profile editor, built on the generic select-module fragment with its
 * theme, view model factory and formatter passed in through the constructor. The parcelled
 * arguments supply both the page type and the option config. The view model is created lazily from
 * args.config through the injected factory, wrapped in a SavedStateViewModelFactory. Options are
 * labelled with the orientation formatter. The title and icon are set once the base view exists.
 */
package sns.profile.edit.page.module.orientation

import android.os.Bundle
import android.view.View
import androidx.fragment.app.createViewModelLazy
import com.meetme.util.android.os.getParcelableDataArg
import com.selvetor.di.viewmodel.SavedStateViewModelFactory
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.Orientation
import io.wondrous.sns.theme.SnsTheme
import sns.profile.edit.config.ProfileEditSelectModule
import sns.profile.edit.page.module.select.ProfileEditSelectAdapter
import sns.profile.edit.page.module.select.ProfileEditSelectModuleFragment
import sns.profile.edit.page.module.select.ProfileEditSelectViewModel
import sns.profile.view.formatter.SnsOrientationFormatter

class ProfileEditOrientationModuleFragment(
    private val snsTheme: SnsTheme?,
    private val viewModelFactory: ProfileEditOrientationViewModel.Factory,
    private val formatter: SnsOrientationFormatter
) : ProfileEditSelectModuleFragment<Orientation>() {

    override fun getSnsTheme(): SnsTheme? = snsTheme

    /**
     * requireArguments throws if no arguments bundle is set, so args, and anything that reads it,
     * must not be used before the fragment has its arguments.
     */
    private val args: ProfileEditOrientationArgs by lazy { requireArguments().getParcelableDataArg() }
    override val pageType: String? get() = args.triggerName
    override fun getConfig(): ProfileEditSelectModule<Orientation> = args.config

    /**
     * The first call creates the view model and later calls reuse it.
     */
    override fun getViewModel(): ProfileEditSelectViewModel<Orientation> = selectViewModel

    /**
     * Scoped to this fragment's viewModelStore, so the factory lambda runs only when no stored
     * instance exists, for example not again after a configuration change.
     */
    private val selectViewModel by createViewModelLazy(
        ProfileEditOrientationViewModel::class,
        { viewModelStore },
        factoryProducer = {
            SavedStateViewModelFactory(
                { args.config.let(viewModelFactory::create) },
                this
            )
        }
    )

    override fun createFormatter(): ProfileEditSelectAdapter.Formatter<Orientation> {
        // requireContext is called each time a label is formatted, so formatting only works while
        // the fragment is attached.
        return ProfileEditSelectAdapter.Formatter { formatter.formatOrientation(requireContext(), it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after super.onViewCreated, so the base fragment's view setup is already done.
        bindView {
            setTitleResId(R.string.sns_profile_edit_orientation_title)
            setIconResId(R.drawable.sns_ic_orientation_80dp)
        }
    }

    companion object
}

/*
 * Fills in the shared select-module fragment for the children status. The base class pulls the
 * config, view model, formatter, theme and page type through these overrides. The config, view
 * model and page type all come from the fragment arguments, so the arguments must be set before
 * the base class first asks for any of them.
 */
package sns.profile.edit.page.module.children

import android.os.Bundle
import android.view.View
import androidx.fragment.app.createViewModelLazy
import com.meetme.util.android.os.getParcelableDataArg
import com.selvetor.di.viewmodel.SavedStateViewModelFactory
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.HasChildren
import io.wondrous.sns.theme.SnsTheme
import sns.profile.edit.config.ProfileEditSelectModule
import sns.profile.edit.page.module.select.ProfileEditSelectAdapter
import sns.profile.edit.page.module.select.ProfileEditSelectModuleFragment
import sns.profile.edit.page.module.select.ProfileEditSelectViewModel
import sns.profile.view.formatter.SnsHasChildrenFormatter

class ProfileEditChildrenModuleFragment(
    val theme: SnsTheme?,
    val viewModelFactory: ProfileEditChildrenViewModel.Factory,
    val formatter: SnsHasChildrenFormatter
) : ProfileEditSelectModuleFragment<HasChildren>() {
    /**
     * requireArguments throws if no argument Bundle is set, so this must first be read only after
     * the fragment has its arguments; after that the parsed args are cached.
     */
    private val argsLazy = lazy {
        requireArguments().getParcelableDataArg<ProfileEditChildrenArgs>()
    }

    /**
     * The view model is scoped to this fragment's own store, and the injected factory receives the
     * args config only when the view model is first requested.
     */
    private val viewModelLazy = createViewModelLazy(
        ProfileEditChildrenViewModel::class,
        { this.viewModelStore },
        factoryProducer = { SavedStateViewModelFactory({ viewModelFactory.create(argsLazy.value.config) }, this) }
    )

    override fun getConfig(): ProfileEditSelectModule<HasChildren> {
        return argsLazy.value.config
    }

    override fun getSnsTheme(): SnsTheme? = theme

    override fun getViewModel(): ProfileEditSelectViewModel<HasChildren> {
        return viewModelLazy.value
    }

    override fun createFormatter(): ProfileEditSelectAdapter.Formatter<HasChildren> {
        // requireContext is read each time an option is formatted, so formatting must happen only
        // while the fragment is attached.
        return ProfileEditSelectAdapter.Formatter { formatter.formatHasChildren(requireContext(), it) }
    }

    override val pageType: String? get() {
        return argsLazy.value.triggerName
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs after the base view setup and puts the children icon and title on the shared
        // layout.
        bindView {
            setIconResId(R.drawable.sns_ic_children_80dp)
            setTitleResId(R.string.sns_profile_edit_children_title)
        }
    }

    companion object
}

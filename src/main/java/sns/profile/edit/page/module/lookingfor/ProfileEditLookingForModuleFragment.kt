/*
 * Fills in the looking-for details for the generic select-module fragment: parsed arguments,
 * config, theme, page type, label formatter, header view and view model. The parsed arguments are
 * the shared state. The config they carry picks the header description and is passed to the view
 * model that the injected factory creates. The trigger name becomes the page type.
 */
package sns.profile.edit.page.module.lookingfor

import android.os.Bundle
import android.view.View
import androidx.fragment.app.createViewModelLazy
import com.meetme.util.android.os.getParcelableDataArg
import com.selvetor.di.viewmodel.SavedStateViewModelFactory
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.LookingFor
import io.wondrous.sns.theme.SnsTheme
import sns.profile.edit.page.module.select.ProfileEditSelectAdapter
import sns.profile.edit.page.module.select.ProfileEditSelectModuleFragment
import sns.profile.view.formatter.SnsLookingForFormatter
import sns.profile.edit.config.ProfileEditSelectModule
import sns.profile.edit.page.module.select.ProfileEditSelectViewModel

class ProfileEditLookingForModuleFragment(
    private val theme: SnsTheme?,
    private val viewModelFactory: ProfileEditLookingForViewModel.Factory,
    private val formatter: SnsLookingForFormatter
) : ProfileEditSelectModuleFragment<LookingFor>() {

    companion object

    /**
     * Parsed on first use rather than in the constructor, because fragment arguments are attached
     * after construction; requireArguments throws if none were set.
     */
    private val argsLazy = lazy {
        requireArguments().getParcelableDataArg<ProfileEditLookingForArgs>()
    }

    override fun getConfig(): ProfileEditSelectModule<LookingFor> = argsLazy.value.config
    override fun getSnsTheme(): SnsTheme? = theme
    override val pageType: String? get() = argsLazy.value.triggerName
    /**
     * Each option label comes from the injected formatter and needs the fragment's context, so
     * formatting works only while the fragment is attached.
     */
    override fun createFormatter(): ProfileEditSelectAdapter.Formatter<LookingFor> =
        ProfileEditSelectAdapter.Formatter { formatter.formatLookingFor(requireContext(), it) }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindView {
            setIconResId(R.drawable.sns_ic_looking_for_80dp)
            setTitleResId(R.string.sns_profile_edit_looking_for_title)
            // Single-select pages pass 0 instead of the multi-select hint string resource.
            setDescriptionResId(if (argsLazy.value.config.singleSelect) {
                0
            } else {
                R.string.sns_profile_edit_select_multi
            })
        }
    }

    // The fragment owns both the view model store and the saved state used by the factory.
    private val viewModelLazy = createViewModelLazy(
        ProfileEditLookingForViewModel::class,
        { viewModelStore },
        factoryProducer = { SavedStateViewModelFactory({ viewModelFactory.create(argsLazy.value.config) }, this) }
    )
    override fun getViewModel(): ProfileEditSelectViewModel<LookingFor> = viewModelLazy.value
}

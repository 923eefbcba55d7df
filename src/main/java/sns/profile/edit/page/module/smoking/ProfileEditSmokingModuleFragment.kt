/*
 * Shows the smoking step of profile editing by reusing the generic select module with Smoker
 * options. The parcelable arguments supply the page type and the select config, and the config
 * also builds the view model through a saved-state factory. Options are shown as text from the
 * smoker formatter, and the page header gets its icon and title after the base class has set up
 * the list.
 */
package sns.profile.edit.page.module.smoking

import android.os.Bundle
import android.view.View
import androidx.fragment.app.createViewModelLazy
import com.meetme.util.android.os.getParcelableDataArg
import com.selvetor.di.viewmodel.SavedStateViewModelFactory
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.Smoker
import io.wondrous.sns.theme.SnsTheme
import sns.profile.edit.config.ProfileEditSelectModule
import sns.profile.edit.page.module.select.ProfileEditSelectAdapter
import sns.profile.edit.page.module.select.ProfileEditSelectModuleFragment
import sns.profile.view.formatter.SnsSmokerFormatter

/**
 * A concrete implementation of [ProfileEditSelectModuleFragment]
 * specialized for [Smoker] records.
 */
class ProfileEditSmokingModuleFragment constructor(

    private val snsTheme: SnsTheme?,
    private val viewModelFactory: ProfileEditSmokingViewModel.Factory,
    private val smokerFormatter: SnsSmokerFormatter

) : ProfileEditSelectModuleFragment<Smoker>() {

    override fun getSnsTheme(): SnsTheme? = snsTheme

    override val pageType: String?
        get() = argsLazy.value.triggerName

    /**
     * Arguments are read on first use, so they must be set before pageType, getConfig or the view
     * model is first used; requireArguments throws otherwise.
     */
    private val argsLazy = lazy { requireArguments().getParcelableDataArg<ProfileEditSmokingArgs>() }

    override fun getViewModel() = selectViewModel

    /**
     * The factory runs only when this fragment's store holds no instance yet.
     */
    private val selectViewModel by createViewModelLazy(
        ProfileEditSmokingViewModel::class,
        { viewModelStore },
        factoryProducer = { SavedStateViewModelFactory({ viewModelFactory.create(argsLazy.value.config) }, this) }
    )

    override fun getConfig(): ProfileEditSelectModule<Smoker> = argsLazy.value.config

    override fun createFormatter(): ProfileEditSelectAdapter.Formatter<Smoker> =
        ProfileEditSelectAdapter.Formatter { smokerFormatter.formatSmoker(requireContext(), it) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindView {
            setIconResId(R.drawable.sns_ic_smoke_80dp)
            setTitleResId(R.string.sns_profile_edit_smoking_title)
        }
    }

    companion object
}

/*
 * Shows the education choice as a page of the shared select-module fragment, supplying theme,
 * config, view model and a formatter that renders each Education with SnsEducationFormatter. The
 * arguments must be present before the view model is first used, because the view model is built
 * from them. After the view is created, the fragment sets the header and fires the view model's
 * seen call, whose subscription ends with the view.
 */
package sns.profile.edit.page.module.education

import android.content.res.Resources
import android.os.Bundle
import android.view.View

import androidx.fragment.app.createViewModelLazy

import com.meetme.util.android.os.getParcelableDataArg
import com.meetme.utils.rxjava.addDisposable
import com.selvetor.di.viewmodel.SavedStateViewModelFactory

import de.renmezo.calrivex.R

import io.reactivex.disposables.CompositeDisposable
import io.wondrous.sns.data.model.Education
import io.wondrous.sns.theme.SnsTheme

import javax.inject.Inject

import sns.profile.edit.config.ProfileEditSelectModule
import sns.profile.edit.page.module.select.ProfileEditSelectAdapter
import sns.profile.edit.page.module.select.ProfileEditSelectModuleFragment
import sns.profile.edit.page.module.select.ProfileEditSelectViewModel
import sns.profile.view.formatter.SnsEducationFormatter

class ProfileEditEducationModuleFragment @Inject constructor(
    private val theme: SnsTheme?,
    private val viewModelFactory: ProfileEditEducationViewModel.Factory,
    private val formatter: SnsEducationFormatter
) : ProfileEditSelectModuleFragment<Education>() {

    /**
     * Read once, on first access; requireArguments throws if the fragment has no argument bundle.
     */
    private val args: ProfileEditEducationForArgs by lazy { requireArguments().getParcelableDataArg<ProfileEditEducationForArgs>() }

    /**
     * Scoped to this fragment's own viewModelStore; the factory lambda builds the view model from
     * args.config.
     */
    private val educationViewModel: ProfileEditEducationViewModel by createViewModelLazy(
        ProfileEditEducationViewModel::class,
        { viewModelStore },
        factoryProducer = {
            SavedStateViewModelFactory(
                { viewModelFactory.create(args.config) },
                this
            )
        }
    )

    /**
     * Cleared, not disposed, in onDestroyView, so the same container can take new subscriptions
     * when the view is recreated.
     */
    private val disposables = CompositeDisposable()

    override fun getSnsTheme(): SnsTheme? = theme
    override fun getViewModel(): ProfileEditSelectViewModel<Education> = educationViewModel
    override fun getConfig(): ProfileEditSelectModule<Education> = args.config
    override val pageType: String? get() = args.triggerName
    override fun createFormatter(): ProfileEditSelectAdapter.Formatter<Education> =
        ProfileEditSelectAdapter.Formatter { formatter.formatEducation(requireContext(), it) }

    override fun onDestroyView() {
        super.onDestroyView()
        disposables.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindView {
            setIconResId(R.drawable.sns_ic_education_80dp)
            setTitleResId(R.string.sns_profile_edit_education_title)
            setDescriptionResId(
                if (args.triggerName == PAGE_TYPE_EDIT_PROFILE) {
                    Resources.ID_NULL
                } else {
                    R.string.sns_profile_edit_close_generic_message
                })
        }

        // A null page type is passed as an empty string. Success and error are both ignored, so a
        // failed write is not shown to the user.
        disposables.addDisposable(
            educationViewModel.setSeen(pageType ?: "")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({
                    // do nothing
                }, {
                    // do nothing
                })
        )
    }

    companion object {
        private const val PAGE_TYPE_EDIT_PROFILE = "edit_profile"
    }
}

/*
 * Supplies the generic select fragment with ethnicity-specific arguments, view model and
 * formatter. Once the view exists it binds the header and, when the page was opened by the
 * broadcast start trigger, saves the current time as a user preference off the main thread,
 * holding that subscription until the view is destroyed.
 */
package sns.profile.edit.page.module.ethnicity

import android.os.Bundle
import android.view.View
import androidx.fragment.app.createViewModelLazy
import com.meetme.util.android.os.getParcelableDataArg
import com.meetme.utils.rxjava.addDisposable
import com.selvetor.di.viewmodel.SavedStateViewModelFactory
import io.reactivex.Completable
import io.reactivex.disposables.CompositeDisposable
import io.wondrous.sns.data.model.Ethnicity
import io.wondrous.sns.theme.SnsTheme
import java.util.concurrent.TimeUnit
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.observers.CallbackCompletableObserver
import io.reactivex.schedulers.Schedulers
import sns.profile.edit.config.ProfileEditSelectModule
import sns.profile.edit.page.module.select.ProfileEditSelectAdapter
import sns.profile.edit.page.module.select.ProfileEditSelectModuleFragment
import sns.profile.edit.page.module.select.ProfileEditSelectViewModel
import sns.profile.view.formatter.SnsEthnicityFormatter

public class ProfileEditEthnicityModuleFragment(
    private val snsTheme: SnsTheme?,
    private val viewModelFactory: ProfileEditEthnicityViewModel.Factory,
    private val formatter: SnsEthnicityFormatter
) : ProfileEditSelectModuleFragment<Ethnicity>() {

    /**
     * Read lazily on first use; requireArguments throws if the fragment was created without an
     * arguments bundle.
     */
    private val args: ProfileEditEthnicityArgs by lazy { requireArguments().getParcelableDataArg() }
    /**
     * Scoped to this fragment; built from args.config through the injected factory.
     */
    private val viewModel: ProfileEditEthnicityViewModel by createViewModelLazy(
        ProfileEditEthnicityViewModel::class,
        { this.viewModelStore },
        factoryProducer = { SavedStateViewModelFactory({ viewModelFactory.create(args.config) }, this) }
    )

    override fun getSnsTheme(): SnsTheme? = snsTheme

    override val pageType: String? get() = args.triggerName

    override fun getConfig(): ProfileEditSelectModule<Ethnicity> = args.config

    override fun getViewModel(): ProfileEditSelectViewModel<Ethnicity> = viewModel

    /**
     * Each ethnicity label is formatted with the current context, so requireContext throws if this
     * runs while the fragment is detached.
     */
    override fun createFormatter(): ProfileEditSelectAdapter.Formatter<Ethnicity> =
        ProfileEditSelectAdapter.Formatter { formatter.formatEthnicity(requireContext(), it) }

    private val disposables = CompositeDisposable()

    override fun onDestroyView() {
        super.onDestroyView()
        // clear disposes any pending preference write but leaves the composite reusable if a new
        // view is created later.
        disposables.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindView {
            setIconResId(de.renmezo.calrivex.R.drawable.sns_ic_ethnicity_80dp)
            setTitleResId(de.renmezo.calrivex.R.string.sns_profile_edit_ethnicity_title)
            // Single-select pages pass 0 instead of the multi-select hint string.
            setDescriptionResId(
                if (args.config.singleSelect)
                    0
                else
                    de.renmezo.calrivex.R.string.sns_profile_edit_select_multi
            )
        }

        val viewModel = viewModel
        // A null trigger name becomes empty, so it fails the check below and no preference is
        // written.
        val pageType = pageType ?: ""

        // Stores the current time for the roadblock when it was opened from the broadcast start trigger
        val completable = if (pageType == "startBroadcast") {
            // Because pageType must equal startBroadcast here, the label is always
            // ethnicity-roadblock-startBroadcast.
            val triggerLabel = "ethnicity-roadblock-$pageType"
            val now = Schedulers.computation().now(TimeUnit.MILLISECONDS)
            viewModel.profileRepository.setUserPreference(now, triggerLabel)
        } else {
            Completable.complete()
        }
        val scheduled = completable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        // Both callbacks are empty, so completion or failure of the write does not touch the UI.
        val observer = CallbackCompletableObserver({ }, { })
        scheduled.subscribe(observer)
        disposables.addDisposable(observer)
    }

    companion object {
    }
}

/*
 * Language selection page built on the generic select-module fragment. Parcelable arguments supply
 * the config and trigger name. The injected factory builds the view model, and the locale
 * formatter labels each option. Once the view exists, the page sets its icon, title and
 * description. For the "startBroadcast" trigger it also stores a timestamp preference in the
 * background, and that work is cancelled when the view is destroyed.
 */
package sns.profile.edit.page.module.language

import android.os.Bundle
import android.view.View
import androidx.fragment.app.createViewModelLazy
import com.meetme.util.android.os.getParcelableDataArg
import com.meetme.utils.rxjava.addDisposable
import com.selvetor.di.viewmodel.SavedStateViewModelFactory
import de.renmezo.calrivex.R
import io.reactivex.Completable
import io.reactivex.disposables.CompositeDisposable
import io.wondrous.sns.profile.view.utils.SnsLocaleFormatter
import io.wondrous.sns.theme.SnsTheme
import java.util.Locale
import java.util.concurrent.TimeUnit
import sns.profile.edit.config.ProfileEditSelectModule
import sns.profile.edit.page.module.select.ProfileEditSelectAdapter
import sns.profile.edit.page.module.select.ProfileEditSelectModuleFragment
import sns.profile.edit.page.module.select.ProfileEditSelectViewModel

class ProfileEditLanguageModuleFragment(
    private val theme: SnsTheme?,
    private val viewModelFactory: ProfileEditLanguageViewModel.Factory,
    private val formatter: SnsLocaleFormatter
) : ProfileEditSelectModuleFragment<Locale>() {

    /**
     * Read lazily on first use, so arguments must be set before pageType, getConfig or the view
     * model is touched; otherwise requireArguments throws.
     */
    private val args by lazy {
        requireArguments().getParcelableDataArg<ProfileEditLanguageArgs>()
    }

    /**
     * The model is scoped to this fragment's own store, and the factory lambda runs only when the
     * model is first created, so args.config is read once per store.
     */
    private val viewModel by createViewModelLazy(
        ProfileEditLanguageViewModel::class,
        { this.viewModelStore },
        factoryProducer = {
            SavedStateViewModelFactory(
                {
                    viewModelFactory.create(
                        args.config,
                    )
                },
                this
            )
        }
    )

    private val disposables = CompositeDisposable()

    override fun getViewModel(): ProfileEditSelectViewModel<Locale> = viewModel

    override fun getSnsTheme(): SnsTheme? = theme

    override val pageType: String? get() = args.triggerName

    override fun getConfig(): ProfileEditSelectModule<Locale> = args.config

    /**
     * A locale the formatter cannot name gives null, which is shown as empty text.
     */
    override fun createFormatter(): ProfileEditSelectAdapter.Formatter<Locale> =
        ProfileEditSelectAdapter.Formatter { model ->
            formatter.formatLanguage(requireContext(), model).orEmpty()
        }

    override fun onDestroyView() {
        super.onDestroyView()

        disposables.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindView {
            setIconResId(R.drawable.sns_ic_languages_80dp)
            setTitleResId(R.string.sns_profile_edit_language_title)
            // A single-select config passes 0 in place of the multi-select hint string.
            setDescriptionResId(
                if (args.config.singleSelect) {
                    0
                } else {
                    R.string.sns_profile_edit_select_multi
                }
            )
        }

        // Only the broadcast start trigger is recorded as seen
        val triggerName = pageType ?: ""
        // For example, trigger "startBroadcast" stores the current time in milliseconds, from the
        // computation scheduler's clock, under "language-roadblock-startBroadcast". A null or any
        // other trigger completes at once without touching the repository.
        val completable = if (triggerName == "startBroadcast") {
            val roadblockName = "language-roadblock-$triggerName"
            viewModel.profileRepository.setUserPreference(
                io.reactivex.schedulers.Schedulers.computation().now(TimeUnit.MILLISECONDS),
                roadblockName
            )
        } else {
            Completable.complete()
        }

        // Both callbacks are empty, so completion is ignored and a failed write ends up in the
        // empty error consumer.
        val observer = io.reactivex.internal.observers.CallbackCompletableObserver({ }, { })
        completable
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(observer)
        // onDestroyView clears this, which cancels a pending write. Because this runs on every
        // view creation, each recreated view stores the preference again.
        disposables.addDisposable(observer)
    }
}

/*
 * Runs the gender step of profile editing: it sets up the shared module header, puts a simple page
 * and an "other" page into a two-child ViewSwitcher, and lets the view model's state pick which
 * child shows. When the view model emits other options, a GenderSelectionFragment dialog opens in
 * the child fragment manager, and an attach listener gives each such dialog a
 * GenderSelectionCallback that feeds picks back to the view model. Closing the page sends a submit
 * request. The submitted, loading and errors streams then go back, set nav visibility and show an
 * error dialog.
 */
package sns.profile.edit.page.module.gender

import android.os.Bundle
import android.view.View
import android.widget.ViewSwitcher
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.commit
import androidx.fragment.app.viewModels
import com.meetme.util.android.os.getParcelableDataArg
import com.selvetor.di.viewmodel.SavedStateViewModelFactory
import de.renmezo.calrivex.R
import io.wondrous.sns.theme.SnsTheme
import sns.androidx.fragment.createFragment
import sns.profile.edit.page.module.ProfileModuleFragment

class ProfileEditGenderModuleFragment(
    private val viewModelFactory: ProfileEditGenderViewModel.Factory,
    private val snsTheme: SnsTheme?
) : ProfileModuleFragment() {

    override fun getSnsTheme(): SnsTheme? = snsTheme

    /**
     * Read once, on first use, and shared by the view model factory and pageType; requireArguments
     * throws if the fragment has no arguments.
     */
    private val argsLazy: Lazy<ProfileEditGenderArgs> = lazy {
        requireArguments().getParcelableDataArg<ProfileEditGenderArgs>()
    }

    private val viewModelLazy = viewModels<ProfileEditGenderViewModel> {
        SavedStateViewModelFactory({ viewModelFactory.create(argsLazy.value) }, this)
    }

    override val pageType: String?
        get() = argsLazy.value.triggerName

    val viewModel: ProfileEditGenderViewModel
        get() = viewModelLazy.value

    private lateinit var dialogFactory: ProfileEditGenderDialogFactory

    private lateinit var viewSwitcher: ViewSwitcher

    /**
     * onViewCreated runs again each time the view is recreated, so this flag keeps the attach
     * listener from being registered more than once.
     */
    private var attachListenerAdded = false

    override fun onResume() {
        super.onResume()
        with(pageCallback) {
            // Posting defers the callback to a later pass of the UI thread instead of running it
            // inside onResume.
            requireView().post { onModuleResumed(this@ProfileEditGenderModuleFragment) }
            observeWithLifecycle(viewModel.readyToSubmit) { navView.nextButton.isEnabled = it }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialogFactory = ProfileEditGenderDialogFactory(requireContext(), viewLifecycleOwner)

        bindView {
            setIconResId(R.drawable.sns_ic_profile_generic_80dp)
            setTitleResId(R.string.sns_profile_edit_gender_title)
            setDescriptionResId(R.string.sns_profile_edit_gender_desc)

            inflateLayout(R.layout.sns_profile_edit_gender_widget)
        }

        // hook the selection dialog up to this fragment's view model whenever it is attached
        if (!attachListenerAdded) {
            attachListenerAdded = true
            childFragmentManager.addFragmentOnAttachListener { _, childFragment ->
                if (childFragment is GenderSelectionFragment) {
                    childFragment.callback = GenderSelectionCallback(this)
                }
            }
        }

        viewSwitcher = view.findViewById(R.id.sns_profile_edit_gender_switcher)

        // put one page into each of the switcher's containers
        if (childFragmentManager.findFragmentById(R.id.sns_profile_edit_gender_simple) == null) {
            childFragmentManager.commit {
                add(R.id.sns_profile_edit_gender_simple, ProfileEditGenderPageSimpleFragment::class.java, null)
                add(R.id.sns_profile_edit_gender_advanced, ProfileEditGenderPageOtherFragment::class.java, null)
            }
        }

        observeView(viewModel.otherOptions) { genders ->
            val context = requireContext()
            val fragmentManager = childFragmentManager
            // The tag lookup keeps a second dialog from stacking on one that is already showing.
            if (fragmentManager.findFragmentByTag(GenderSelectionFragment.TAG) == null) {
                val args = Bundle()
                args.putSerializable("arg_genders", ArrayList(genders))
                (fragmentManager.createFragment(context, GenderSelectionFragment::class, args) as DialogFragment)
                    .show(fragmentManager, GenderSelectionFragment.TAG)
            }
        }

        observeView(viewModel.state) { state ->
            val displayedChild = viewSwitcher.displayedChild

            // Child 0 is the simple page and child 1 is the other page. With two children,
            // showNext just toggles between them, so it is called only when the wrong child is
            // shown.
            when (state) {
                is ProfileEditGenderState.Simple -> {
                    if (displayedChild != 0) viewSwitcher.showNext()
                }
                is ProfileEditGenderState.Other -> {
                    if (displayedChild != 1) viewSwitcher.showNext()
                }
            }
        }

        with(pageCallback) {
            observeWithLifecycle(closeEvents) {
                viewModel.submitRequests.onNext(Unit)
            }

            // The host's back handling closes the module once the submit has finished.
            observeView(viewModel.submitted) {
                this.onBackPressed()
            }

            observeView(viewModel.loading) {
                setNavVisible(it)
            }

            observeView(viewModel.errors) {
                dialogFactory.showGenericError()
            }
        }
    }

    companion object;
}

/*
 * Lets the user pick search genders on a profile-edit page. The fragment reads its args once and
 * passes them to a view model, whose state fills a radio group. Each selection goes back into the
 * view model, and the page's close event triggers a submit. The submit outcome then sends the user
 * back, sets nav visibility or shows an error dialog.
 */
package sns.profile.edit.page.module.searchGender

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.meetme.util.android.os.getParcelableDataArg
import com.meetme.util.androidx.lifecycle.LiveDataUtils
import com.selvetor.di.viewmodel.SavedStateViewModelFactory
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.SearchGender
import io.wondrous.sns.theme.SnsTheme
import org.funktionale.option.toOption
import sns.profile.edit.page.module.ProfileModuleFragment
import sns.profile.edit.page.view.ProfileEditRadioGroupView

class ProfileEditSearchGenderModuleFragment(
    private val viewModelFactory: ProfileEditSearchGenderViewModel.Factory,
    private val snsTheme: SnsTheme
) : ProfileModuleFragment() {

    companion object;

    override fun getSnsTheme(): SnsTheme = snsTheme

    /**
     * Reads the args, so the fragment arguments must already be set.
     */
    override val pageType: String? get() = argsLazy.value.triggerName

    private val argsLazy = lazy {
        getParcelableDataArg<ProfileEditSearchGenderArgs>(requireArguments())
    }

    /**
     * The view model is built lazily from the same args on first access.
     */
    val viewModel by viewModels<ProfileEditSearchGenderViewModel> {
        SavedStateViewModelFactory({ viewModelFactory.create(argsLazy.value) }, this)
    }

    lateinit var dialogFactorySearch: ProfileEditSearchGenderDialogFactory


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new factory is made with each view, so its dialogs follow the view lifecycle rather
        // than the fragment's.
        dialogFactorySearch = ProfileEditSearchGenderDialogFactory(requireContext(), viewLifecycleOwner)

        val pageCallback = pageCallback
        // Reads the fragment arguments eagerly
        argsLazy.value
        bindView {
            setIconResId(R.drawable.sns_ic_search_80dp)
            setTitleResId(R.string.sns_profile_edit_search_gender_title)
            setDescriptionResId(R.string.sns_profile_edit_search_gender_desc)
            inflateLayout(R.layout.sns_profile_edit_search_gender_widget)
        }
        // The widget can only be found after inflateLayout above has added it to the view.
        val radioGroup = view.findViewById<SearchGenderRadioGroupView>(R.id.sns_profile_edit_search_gender)
        LiveDataUtils.observeObservable(viewModel.state, viewLifecycleOwner) {
            radioGroup.setItems(it.items)
            radioGroup.selectedItem = it.selectedSearchGender
        }

        radioGroup.listener = (object:
            ProfileEditRadioGroupView.Listener<SearchGender> {
            override fun onSelected(item: SearchGender) {
                // The selection is wrapped as an Option before it reaches the view model's
                // subject.
                viewModel.searchGenderSubject.onNext(item.toOption())
            }
        })

        observeView(viewModel.submitted) {
            pageCallback.onBackPressed()
        }
        observeView(viewModel.loading) {
            pageCallback.setNavVisible(it)
        }
        observeView(viewModel.submitErrors) {
            dialogFactorySearch.showGenericError()
        }

        // Closing the page submits, and the submitted, loading and error observers above react to
        // the outcome.
        observeWithLifecycle(pageCallback.closeEvents) {
            viewModel.submit.onNext(Unit)
        }
    }

    override fun onResume() {
        super.onResume()
        val pageCallback = pageCallback
        // Posted so it runs after the view's pending messages instead of during resume.
        requireView().post {
            pageCallback.setSpaceVisible(true)
        }

        // The next button stays disabled until the view model reports that a search gender is
        // selected.
        observeWithLifecycle(
            viewModel.hasSelectedSearchGender
        ) {
            pageCallback.navView.nextButton.isEnabled = it
        }
    }

}

/*
 * Shows the profile height as a scrolling number picker and keeps it in step with
 * ProfileEditHeightViewModel. Once the view is created, it sets up the page header, inflates the
 * picker layout and sends each picker change to the view model and to the page callback. The
 * userSelected stream fills the picker labels and moves it to the selected option. Back clicks,
 * errors and nav visibility go to the callback or an error dialog, and close events from the page
 * come back as done clicks.
 */
package sns.profile.edit.page.module.height

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.meetme.util.android.os.getParcelableDataArg
import com.google.android.material.color.MaterialColors
import com.shawnlin.numberpicker.NumberPicker
import com.selvetor.di.viewmodel.SavedStateViewModelFactory
import de.renmezo.calrivex.R
import io.wondrous.sns.theme.SnsTheme
import sns.profile.edit.page.module.ProfileCommonDialogFactory
import sns.profile.edit.page.module.ProfileModuleFragment
import sns.profile.edit.page.view.ProfileEditPageView
import sns.profile.view.formatter.SnsHeightFormatter

class ProfileEditHeightModuleFragment(
    private val viewModelProvider: ProfileEditHeightViewModel.Factory,
    private val snsTheme: SnsTheme?,
    private val formatter: SnsHeightFormatter
) : ProfileModuleFragment() {

    /**
     * Read lazily from the fragment arguments, so it needs arguments set before first use; its
     * triggerName picks the description and is reported as pageType.
     */
    private val args: ProfileEditHeightArgs by lazy { requireArguments().getParcelableDataArg<ProfileEditHeightArgs>() }
    /**
     * The factory builds the view model from args, and the saved-state factory ties it to this
     * fragment.
     */
    private val viewModel: ProfileEditHeightViewModel by viewModels {
        SavedStateViewModelFactory(
            { viewModelProvider.create(args = args) },
            this
        )
    }
    /**
     * Built for each view in onViewCreated, before the errors observer that uses it.
     */
    private lateinit var dialogFactory: ProfileCommonDialogFactory
    /**
     * Latest option list from userSelected, indexed like the picker; it stays null until the first
     * emission, so earlier picker moves reach only the callback.
     */
    private var items: List<Item>? = null

    override fun onResume() {
        super.onResume()
        val callback = pageCallback
        // post runs the colour lookup later on the view's thread, and the toolbar is tinted only
        // when a theme was given.
        requireView().post {
            snsTheme?.let { callback.setToolbarColor(MaterialColors.getColor(requireView(), com.google.android.material.R.attr.colorSurface)) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val callback = pageCallback
        dialogFactory = ProfileCommonDialogFactory(requireContext(), viewLifecycleOwner)

        bindView {
            setIconResId(R.drawable.sns_ic_height_80dp)
            setTitleResId(R.string.sns_profile_edit_height_title)
            // The edit-profile flow shows no close message
            setDescriptionResId(
                when (args.triggerName) {
                    "edit_profile" -> 0
                    else -> R.string.sns_profile_edit_close_generic_message
                }
            )
            inflateLayout(R.layout.sns_profile_edit_height_widget)
        }

        val numberPicker: NumberPicker = view.findViewById(R.id.sns_profile_edit_number_picker)
        numberPicker.apply {
            // Scrolling stops at the first and last entries rather than wrapping round.
            wrapSelectorWheel = false
            // newVal is an index into items, and getOrNull ignores an index outside the list.
            setOnValueChangedListener { _, _, newVal ->
                items?.getOrNull(newVal)?.let { viewModel.onOptionClicked(it) }
                callback.onValueChanged()
            }
        }

        observeView(viewModel.userSelected) { (options, _, selected) ->
            items = options
            // Displayed values are only filled in once
            if (numberPicker.displayedValues == null) {
                // The picker range matches the option indexes, so with four options it spans 0..3.
                numberPicker.minValue = 0
                numberPicker.maxValue = options.size - 1
                numberPicker.displayedValues = options.map {
                    // Index 0 holds EMPTY_ITEM and shows the empty label; every other option shows
                    // its height value formatted.
                    if (it == ProfileEditHeightViewModel.EMPTY_ITEM) {
                        getString(R.string.sns_profile_edit_value_empty)
                    } else {
                        formatter.formatHeight(it.value, requireContext())
                    }
                }.toTypedArray()
            }
            // Runs on each emission, and selected.first() needs a non-empty selection.
            numberPicker.value = options.indexOf(selected.first())
        }

        observeView(viewModel.backClicks) { callback.onBackPressed() }
        observeView(viewModel.errors) { dialogFactory.showGenericErrorDialog() }
        observeView(viewModel.navVisible) { callback.setNavVisible(it) }
        // Closing the page is passed to the view model as a done click.
        observeWithLifecycle(callback.closeEvents) { viewModel.doneClicks.onNext(Unit) }
    }

    override fun getSnsTheme(): SnsTheme? = snsTheme
    override val pageType: String? get() = args.triggerName
}

/*
 * Shows the available interests as wrapping chips grouped under category headers, and lets the
 * user toggle them within configured selection bounds. The arguments supply the selection config,
 * which builds the view model. The view model's userSelected stream is regrouped by category and
 * sent to the adapter. Chip clicks go back to the view model, so each toggle arrives again through
 * that stream. Counter state, back clicks, errors and nav visibility from the view model are
 * routed to views, dialogs or the page callback, and close events from the page callback are
 * forwarded to the view model's doneClicks.
 */
package sns.profile.edit.page.module.interests

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import io.wondrous.sns.data.model.Interest
import com.meetme.util.android.os.getParcelableDataArg
import com.selvetor.di.viewmodel.SavedStateViewModelFactory
import de.renmezo.calrivex.R
import io.wondrous.sns.theme.SnsTheme
import sns.profile.edit.page.module.ProfileCommonDialogFactory
import sns.profile.edit.page.module.ProfileModuleFragment
import sns.profile.edit.page.module.select.ProfileEditSelectCategorizedOptionsAdapter
import sns.profile.edit.page.view.ProfileEditPageView
import sns.profile.view.InterestCategory
import sns.profile.view.formatter.SnsInterestCategoryFormatter
import sns.profile.view.formatter.SnsInterestFormatter

internal class ProfileEditInterestsModuleFragment(
    private val theme: SnsTheme?,
    private val viewModelFactory: ProfileEditInterestsViewModel.Factory,
    private val formatter: SnsInterestFormatter,
    private val categoryFormatter: SnsInterestCategoryFormatter
) : ProfileModuleFragment() {

    override fun getSnsTheme(): SnsTheme? = theme

    companion object

    private lateinit var recyclerView: RecyclerView
    private lateinit var dialogFactory: ProfileCommonDialogFactory

    /**
     * Read lazily on first use, so nothing touches the arguments before they are attached;
     * requireArguments throws if the fragment has none.
     */
    private val args by lazy { requireArguments().getParcelableDataArg<ProfileEditInterestsArgs>() }
    /**
     * Null when the args were built without a trigger name.
     */
    override val pageType: String? get() = args.triggerName

    /**
     * The factory lambda runs only when the view model is first created, receiving the config from
     * the arguments.
     */
    private val viewModel: ProfileEditInterestsViewModel by viewModels { SavedStateViewModelFactory({ viewModelFactory.create(args.config) }, this) }

    /**
     * The callback is read at resume time and posted through the view, so onModuleResumed runs
     * after the current main-thread work instead of inside onResume.
     */
    override fun onResume() {
        super.onResume()
        val callback = pageCallback
        requireView().post { callback.onModuleResumed(this) }
    }

    /**
     * The root view must be a ProfileEditPageView, otherwise the casts here throw.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireView() as ProfileEditPageView).inflateLayout(R.layout.sns_profile_edit_select_chips)

        // Assigned before the errors observer below can fire, since that observer reads this
        // lateinit field.
        dialogFactory = ProfileCommonDialogFactory(requireContext(), viewLifecycleOwner)
        // The adapter gets a header formatter, a chip label formatter, and a click handler that
        // only forwards to the view model; the checked state is not changed here.
        val adapter = ProfileEditSelectCategorizedInterestsAdapter(
            object : ProfileEditSelectCategorizedOptionsAdapter.CategoryFormatter<InterestCategory> {
                override fun formatCategory(category: InterestCategory): CharSequence =
                    categoryFormatter.formatInterestCategory(requireContext(), category)
            },
            { interest -> formatter.formatInterest(requireContext(), interest) },
            { interest -> viewModel.onOptionClicked(interest) }
        )

        recyclerView = view.findViewById(R.id.sns_profile_edit_recycler)
        // Direction and wrapping are set explicitly below, so chips flow in rows and wrap onto new
        // lines.
        val layoutManager = FlexboxLayoutManager(requireContext(), 1)
        layoutManager.flexDirection = FlexDirection.ROW
        layoutManager.flexWrap = FlexWrap.WRAP

        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        // No item animations, so chips redraw at once when a selection toggles.
        recyclerView.itemAnimator = null
        recyclerView.setHasFixedSize(true)

        // Captured once; its navView property holds the next button updated below.
        val navView = pageCallback
        val selectedOptionsCounter = (requireView() as ProfileEditPageView)
            .findViewById<TextView>(R.id.sns_selected_options_counter)

        // When enabled, shows the selected count against the maximum, for example 3 of 5;
        // otherwise GONE so it takes no space.
        observeView(viewModel.counterState) {
            if (it.enabled) {
                selectedOptionsCounter.visibility = View.VISIBLE
                selectedOptionsCounter.text = getString(
                    R.string.sns_profile_edit_selection_counter,
                    it.selectedItemCount,
                    it.maxSelectCount
                )
            } else {
                selectedOptionsCounter.visibility = View.GONE
            }
        }

        // Options grouped by category in category order, paired with the user's current selection
        observeView(viewModel.userSelected.map { profileState ->
            Pair(
                InterestCategory.values().map { category -> category to profileState.availableOptions.filter { InterestCategory.containsInterest(category, it) } }
                    .sortedBy { it.first.getOrder() },
                profileState.userSelected
            )
        }) { (options, selected) ->
            adapter.submitList(options.flatMap { (category, interests) ->
                listOf(ProfileEditSelectCategorizedOptionsAdapter.CategoryHeader<InterestCategory, Interest>(category)) +
                    interests.map { ProfileEditSelectCategorizedOptionsAdapter.CategoryItem(category, it, it in selected) }
            })
            // Next is only enabled while the selection count is within the configured bounds
            navView.navView.nextButton.isEnabled =
                    args.config.minSelectCount <= selected.size &&
                    selected.size <= args.config.maxSelectCount
        }
        observeView(viewModel.backClicks) { navView.onBackPressed() }
        observeView(viewModel.errors) { dialogFactory.showGenericErrorDialog() }
        observeView(viewModel.navVisible) { navView.setNavVisible(it) }
        // Closing the page is treated as a done click, leaving the finishing work to the view
        // model.
        observeWithLifecycle(navView.closeEvents) { viewModel.doneClicks.onNext(Unit) }

        // Sets the page header's interests icon and title.
        bindView {
            setIconResId(R.drawable.sns_ic_interests_80dp)
            setTitleResId(R.string.sns_profile_edit_interests_title)
        }
    }
}

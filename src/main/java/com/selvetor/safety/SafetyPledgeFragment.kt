/*
 * Shows the safety pledge as a full-screen dialog that the user cannot cancel, paging through
 * pledge pages in a ViewPager. Once the view exists, it builds a SafetyPledgePageAdapter and
 * observes SafetyPledgeViewModel's page list, show decision and background-check flag. It
 * dismisses itself when the decision turns false or the SAFETY_PLEDGE feature is off. Each page's
 * Next button calls onNextClicked, which advances the pager and feeds the page to the view model's
 * relay.
 */
package com.selvetor.safety

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selvetor.di.viewmodel.ViewModel
import com.selvetor.sns.features.SnsFeature
import com.selvetor.sns.features.SnsFeatures
import com.selvetor.widget.DisableableViewPager
import de.renmezo.calrivex.R
import io.wondrous.sns.di.FragmentInjector
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.fragment.SnsDialogDaggerFragment
import javax.inject.Inject

class SafetyPledgeFragment : SnsDialogDaggerFragment<SafetyPledgeFragment>(), SafetyPledgePageView.SafetyPledgePagerListener {

    companion object

    @Inject
    @ViewModel
    lateinit var safetyPledgeViewModel: SafetyPledgeViewModel

    @Inject
    lateinit var appSpecifics: SnsAppSpecifics

    @Inject
    lateinit var features: SnsFeatures

    lateinit var adapter: SafetyPledgePageAdapter

    lateinit var pager: DisableableViewPager

    override fun createInjector(): FragmentInjector<SafetyPledgeFragment> = FragmentInjector { fragment ->
        snsComponent().inject(fragment)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.Sns_Dialog_FullScreen)
        // Prevent user from dismissing the dialog
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.sns_fragment_safety_pledge, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter and pager are assigned only in this branch, so onNextClicked depends on page
        // buttons existing only after it has run.
        if (features.isEnabled(SnsFeature.SAFETY_PLEDGE)) {
            val appName = appSpecifics.appInfo.appDisplayName
            adapter = SafetyPledgePageAdapter(this, appName)
            pager = view.findViewById(R.id.safety_pledge_view_pager)
            pager.adapter = adapter

            safetyPledgeViewModel.pages.observe(viewLifecycleOwner) {
                adapter.pages = it
                adapter.notifyDataSetChanged()
            }

            safetyPledgeViewModel.shouldShowPledge.observe(viewLifecycleOwner) {
                if (!it) {
                    dismiss()
                }
            }

            safetyPledgeViewModel.showBackgroundCheckText.observe(viewLifecycleOwner) {
                adapter.backgroundCheckTextEnabled = it
                adapter.notifyDataSetChanged()
            }

        } else {
            dismiss()
        }
    }

    override fun onNextClicked(page: SafetyPledgePage) {
        // Selects the page after the clicked one. Clicking MEET_SAFELY, at index 1 of pageOrder,
        // selects item 2. A page missing from the list gives indexOf -1, which selects item 0.
        pager.currentItem = adapter.pages.indexOf(page) + 1

        safetyPledgeViewModel.pageRelay.onNext(page)
    }
}

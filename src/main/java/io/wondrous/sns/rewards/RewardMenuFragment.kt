/*
 * A bottom-sheet dialog that lists the rewards offered for one placement. newInstance stores the
 * placement name in the arguments, and onAttach injects the view model and app specifics.
 * onViewCreated attaches the adapter and observes the view model's providers for that placement,
 * replacing the adapter's list on each emission. A reward tap is forwarded back to the fragment,
 * which reports an event to that reward's provider.
 */
package io.wondrous.sns.rewards

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers
import com.selvetor.di.viewmodel.ViewModel
import de.renmezo.calrivex.R
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.fragment.SnsBottomSheetDialogFragment
import io.wondrous.sns.rewards.rewarditem.RewardItem
import sns.rewards.RewardProvider
import javax.inject.Inject

class RewardMenuFragment : SnsBottomSheetDialogFragment(), RewardMenuAdapter.RewardMenuListener, RewardListener {

    companion object {
        @JvmField
        val TAG = "RewardMenuFragment"
        private val ARG_PLACEMENT_NAME = "$TAG:args:placementName"

        @JvmStatic
        fun newInstance(placementName: String): RewardMenuFragment {
            val instance = RewardMenuFragment()
            val bundle = Bundle()
            bundle.putString(ARG_PLACEMENT_NAME, placementName)
            // The arguments get a copy of the bundle rather than the bundle built above.
            instance.arguments = Bundle(bundle)
            return instance
        }
    }

    @field:ViewModel
    lateinit var viewModel: RewardsMenuViewModel
    @Inject
    lateinit var appSpecifics: SnsAppSpecifics

    override fun getTheme() = R.style.Theme_Sns_BottomSheetDialog

    private val placementName: String by lazy(LazyThreadSafetyMode.NONE) {
        // Falls back to "menu" when the fragment was created without arguments, for example when
        // newInstance was not used.
        arguments?.getString(ARG_PLACEMENT_NAME) ?: "menu"
    }

    /**
     * These lazy lookups are only valid once the view exists. If they are read before
     * onViewCreated, view is null and the cast throws.
     */
    private val recyclerView: RecyclerView by lazy { view?.findViewById<RecyclerView>(R.id.sns_reward_menu_list) as RecyclerView }
    private val loadingSpinner: ProgressBar by lazy { view?.findViewById<ProgressBar>(R.id.sns_reward_menu_loader) as ProgressBar }

    private val earnFreeCreditsTitle: TextView by lazy(LazyThreadSafetyMode.NONE) { view?.findViewById<TextView>(R.id.sns_reward_menu_earn_free_credits) as TextView }
    private val adapter: RewardMenuAdapter by lazy {
        RewardMenuAdapter(this, viewModel, placementName,
            appSpecifics.let { RewardButtonTextFormatter(requireContext(), 1.0) })
    }

    override fun onAttach(context: Context) {
        // Injection runs before the superclass call, so viewModel and appSpecifics are set before
        // onCreateView, onViewCreated and the lazy adapter read them.
        fragmentComponent().inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.sns_reward_menu_fragment, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
        // Requests providers for two placements on the io scheduler and ignores both results and
        // errors. The subscriptions are added to the view model's disposables, so disposing that
        // container cancels them after this view is gone.
        viewModel.disposables += viewModel.getProvidersForPlacement("live")
            .subscribeOn(Schedulers.io())
            .subscribe(
                { /* do nothing */ },
                { /* do nothing */ }
            )
        viewModel.disposables += viewModel.getProvidersForPlacement("")
            .subscribeOn(Schedulers.io())
            .subscribe(
                { /* do nothing */ },
                { /* do nothing */ }
            )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        loadingSpinner.visibility = View.VISIBLE
        recyclerView.addItemDecoration(DividerItemDecoration(context, RecyclerView.VERTICAL))
        recyclerView.adapter = adapter

        // Each emission fully replaces the list rather than merging it. The spinner is hidden
        // after the first delivery and stays hidden after later ones. The observer is tied to the
        // view lifecycle, so it stops with onDestroyView.
        viewModel.providersForPlacement(placementName)
            .observe(this.viewLifecycleOwner) { providers ->
                adapter.items.clear()
                adapter.items.addAll(providers)
                adapter.notifyDataSetChanged()
                loadingSpinner.visibility = View.GONE
            }
        earnFreeCreditsTitle.text = appSpecifics.let { requireContext().getString(R.string.sns_reward_menu_earn_free_credits) }
    }

    override fun onRewardClicked(placementName: String, rewardItem: Pair<RewardProvider, RewardItem>) {
        // The click is handed to the pair's provider together with a localized title string and
        // the placement name that the adapter passed in.
        rewardItem.first.reportEvent(getString(R.string.sns_reward_video_message_title), placementName)
    }
}

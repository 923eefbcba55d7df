/*
 * Shows the VIP progress panel on the recharge screen by wiring a VipProgressViewModel, built for
 * ViewType.RECHARGE, to the panel's views. The view model is created in onAttach. onViewCreated
 * then binds each view model stream to one view through observeViewLifecycle. Clicks go into the
 * view model's subject and come back as progressClickEvents, which open the VIP settings dialog. A
 * single CountDownTimer field is replaced for each new countdown timestamp and cancelled in
 * onDestroyView.
 */
package io.wondrous.sns.vipprogress.panel

import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import com.meetme.util.androidx.fragment.getContextColor
import com.selvetor.di.viewmodel.ViewModel
import de.renmezo.calrivex.R
import com.meetme.util.androidx.lifecycle.toViewModelFactory
import com.meetme.util.time.SnsClock
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.InventoryRepository
import io.wondrous.sns.di.Injector
import io.wondrous.sns.inventory.UserVipTierUseCase
import io.wondrous.sns.setBadgeIcon
import io.wondrous.sns.data.model.SnsBadgeTier
import io.wondrous.sns.fragment.SnsFragment
import io.wondrous.sns.ui.widgets.SnsSegmentedProgressView
import io.wondrous.sns.ui.widgets.SnsSegmentedProgressView.Segment
import io.wondrous.sns.vipprogress.VipProgressViewModel
import io.wondrous.sns.vipsettings.VipSettingsDialogFragment
import io.wondrous.sns.vipprogress.ViewType
import javax.inject.Provider

class VipProgressPanelFragment : SnsFragment() {

    companion object {
        const val defaultIndex = 0
    }

    @ViewModel
    lateinit var viewModel: VipProgressViewModel

    private var countdownTimer: CountDownTimer? = null

    override fun onAttach(context: Context) {
        val appComponent = Injector.get(context)
        val inventoryRepository = appComponent.get(InventoryRepository::class.java)
        // ViewModelProvider calls this factory only when no view model is stored for this fragment
        // yet, so a recreated fragment reuses the existing instance. The same inventory repository
        // feeds both the view model and the tier use case.
        val factory = Provider {
            VipProgressViewModel(
                appComponent.get(ConfigRepository::class.java),
                inventoryRepository,
                UserVipTierUseCase(inventoryRepository),
                appComponent.get(SnsClock::class.java),
                ViewType.RECHARGE
            )
        }.toViewModelFactory()
        // Assigned before super.onAttach runs.
        viewModel = ViewModelProvider(this, factory).get(VipProgressViewModel::class.java)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.sns_vip_progress_panel_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val daysRemainingView = view.findViewById<TextView>(R.id.sns_recharge_vip_progress_remaining)
        val timeRemainingCountdownView = view.findViewById<TextView>(R.id.sns_recharge_vip_time_remaining_countdown)
        val badgeRankView = view.findViewById<ImageView>(R.id.sns_recharge_vip_badge_rank)
        val progressBar = view.findViewById<SnsSegmentedProgressView>(R.id.sns_recharge_vip_progress_bar)
        val containerView = view.findViewById<View>(R.id.sns_recharge_vip_container)

        containerView.setOnClickListener {
            viewModel.onProgressClickedSubject.onNext(Unit)
        }

        observeViewLifecycle(viewModel.showProgress) {
            containerView.isVisible = it
        }

        observeViewLifecycle(viewModel.currentTier) { tier ->
            tier.setBadgeIcon(badgeRankView)
        }

        // setOf keeps insertion order, so segments come out in tier order. Tiers without a colour
        // pair here, such as TIER_4, become null and are dropped by mapNotNull. A TIER_4 user
        // therefore sees three segments.
        observeViewLifecycle(viewModel.enabledTiers) { tiers ->
            val segments = tiers.mapNotNull {
                when (it) {
                    SnsBadgeTier.TIER_1 -> {
                        Segment(
                            getContextColor(R.color.sns_vip_progress_start_tier_1),
                            getContextColor(R.color.sns_vip_progress_end_tier_1)
                        )
                    }
                    SnsBadgeTier.TIER_2 -> {
                        Segment(
                            getContextColor(R.color.sns_vip_progress_start_tier_2),
                            getContextColor(R.color.sns_vip_progress_end_tier_2)
                        )
                    }
                    SnsBadgeTier.TIER_3 -> {
                        Segment(
                            getContextColor(R.color.sns_vip_progress_start_tier_3),
                            getContextColor(R.color.sns_vip_progress_end_tier_3)
                        )
                    }
                    else -> null
                }
            }
            progressBar.setSegments(segments)
        }

        observeViewLifecycle(viewModel.progress) {
            // Receives the fraction computed by the view model, for example 0.5 for half of the
            // tier duration left.
            progressBar.progress = it
        }

        observeViewLifecycle(viewModel.progressClickEvents) {
            // Only reached when the current tier is not TIER_NONE, because the view model filters
            // those clicks out.
            VipSettingsDialogFragment.showDialog(this, null)
        }

        observeViewLifecycle(viewModel.daysRemaining) {
            daysRemainingView.text = getString(R.string.sns_vip_settings_progress_days_left, it)
            // The view is only ever made visible here; nothing in this fragment hides it again.
            daysRemainingView.isVisible = true
        }

        observeViewLifecycle(viewModel.countdownTimestamps) { endTime ->
            countdownTimer?.cancel()
            // The previous timer is cancelled first so that two timers never write to the same
            // view. The duration is the end time minus now, with a tick every second. Each tick
            // shows whole seconds left, so 3725 seconds displays as 1:02:05.
            countdownTimer = object : CountDownTimer(endTime - System.currentTimeMillis(), 1000L) {
                override fun onTick(millisUntilFinished: Long) {
                    timeRemainingCountdownView.text = DateUtils.formatElapsedTime(millisUntilFinished / 1000)
                }

                override fun onFinish() {
                    timeRemainingCountdownView.text = DateUtils.formatElapsedTime(0)
                }
            }.start()
            timeRemainingCountdownView.isVisible = true
        }
    }

    override fun onDestroyView() {
        // Stops the timer from writing into views that no longer belong to a live view hierarchy.
        countdownTimer?.cancel()
        countdownTimer = null
        super.onDestroyView()
    }
}

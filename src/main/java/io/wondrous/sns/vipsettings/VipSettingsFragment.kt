/*
 * Shows the VIP settings page: it inflates the layout, creates two view models when the fragment
 * attaches, and then in onViewCreated observes their streams to switch between the VIP and non-VIP
 * headers, style the header by tier, fill the progress bars and countdowns, and wire the switches
 * and support actions. Both view models are lateinit and assigned in onAttach, so they must be set
 * before onViewCreated reads them. Two pieces of state are shared: the countdownTimers map, which
 * countDownTo fills and onDestroyView empties, and the showSettingsToast flag, which the
 * settings-update observer sets and onStop clears.
 */
package io.wondrous.sns.vipsettings

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableString
import android.text.format.DateUtils
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider

import com.meetme.util.android.ToastUtils
import com.selvetor.di.viewmodel.ViewModel

import de.renmezo.calrivex.R

import io.wondrous.sns.BadgeUtils
import com.meetme.util.androidx.lifecycle.toViewModelFactory
import com.meetme.util.time.SnsClock
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.InventoryRepository
import io.wondrous.sns.data.ProfileRepository
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.di.Injector
import io.wondrous.sns.formatAmountToNextVip
import io.wondrous.sns.inventory.UserVipTierUseCase
import io.wondrous.sns.vipprogress.ViewType
import javax.inject.Provider
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.data.model.SnsBadgeTier.TIER_1
import io.wondrous.sns.data.model.SnsBadgeTier.TIER_2
import io.wondrous.sns.data.model.SnsBadgeTier.TIER_3
import io.wondrous.sns.data.model.SnsBadgeTier.TIER_4
import io.wondrous.sns.data.model.SnsBadgeTier.TIER_NONE
import io.wondrous.sns.fragment.SnsFragment
import io.wondrous.sns.ui.widgets.SnsSegmentedProgressView
import io.wondrous.sns.ui.widgets.SnsSegmentedProgressView.Segment
import io.wondrous.sns.vipprogress.VipProgressSettingsPageViewModel

import java.text.NumberFormat
import java.util.ArrayList
import java.util.Locale

import com.squareup.phrase.Phrase

class VipSettingsFragment : SnsFragment() {

    /**
     * Assigned in onAttach from a ViewModelProvider scoped to this fragment, so reading it before
     * attach throws.
     */
    @ViewModel
    lateinit var vipSettingsViewModel: VipSettingsViewModel

    /**
     * Assigned in onAttach alongside the settings view model, from the same owner but a separate
     * factory, so it is a distinct instance.
     */
    @ViewModel
    lateinit var vipProgressSettingsPageViewModel: VipProgressSettingsPageViewModel

    /**
     * Read only when building the support email body, for the app version line.
     */
    private lateinit var appSpecifics: SnsAppSpecifics
    /**
     * Set to true by every emission of vipSettingsUpdates, and read and reset in onStop.
     */
    private var showSettingsToast = false
    /**
     * Uses the default locale captured when the fragment is constructed, so the non-VIP end range
     * gets locale grouping, for example 10000 shown as "10,000" in a US locale.
     */
    private val numberFormat = NumberFormat.getInstance(Locale.getDefault())

    /**
     * Holds at most one running timer per TextView, because countDownTo cancels and replaces any
     * existing entry before adding a new one.
     */
    private val countdownTimers = mutableMapOf<TextView, CountDownTimer>()

    override fun onAttach(context: Context) {
        // Wires the view models and the app dependencies from the live library's graph
        val appComponent = Injector.get(context)
        val config = appComponent.get(ConfigRepository::class.java)
        val inventoryRepository = appComponent.get(InventoryRepository::class.java)
        // The lambda reads the broadcast id and the settings parcelable from the fragment
        // arguments only when the factory actually builds the view model; either value is null
        // when there are no arguments or the key is absent.
        val vipSettingsViewModelProvider = Provider {
            VipSettingsViewModel(
                config,
                appComponent.get(ProfileRepository::class.java),
                arguments?.getString(VipSettingsDialogFragment.ARG_BROADCAST_ID),
                appComponent.get(SnsProfileRepository::class.java),
                arguments?.getParcelable(VipSettingsDialogFragment.ARG_VIP_SETTINGS)
            )
        }
        // The tier use case is built on the same inventory repository instance that is passed to
        // the view model, and ViewType.SETTINGS is fixed for this page.
        val progressViewModelProvider = Provider {
            VipProgressSettingsPageViewModel(
                config,
                inventoryRepository,
                UserVipTierUseCase(inventoryRepository),
                appComponent.get(SnsClock::class.java),
                ViewType.SETTINGS
            )
        }
        val fragment = this
        // The view model is scoped to this fragment. The factory is used only when that
        // owner has no instance yet, so later attaches reuse the same view model.
        vipSettingsViewModel = ViewModelProvider(fragment, vipSettingsViewModelProvider.toViewModelFactory())
            .get(VipSettingsViewModel::class.java)
        vipProgressSettingsPageViewModel = ViewModelProvider(fragment, progressViewModelProvider.toViewModelFactory())
            .get(VipProgressSettingsPageViewModel::class.java)
        appSpecifics = appComponent.get(SnsAppSpecifics::class.java)
        // The superclass attach runs only after both view models and appSpecifics are assigned.
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.sns_vip_settings_menu, container, false)
    }

    /**
     * The flag is set by any settings update and is cleared here once the toast is shown, so only
     * the next stop after new changes shows the toast.
     */
    override fun onStop() {
        // One toast covers any number of settings changes made since the last stop.
        if (showSettingsToast) {
            ToastUtils.showToast(R.string.sns_vip_settings_toast, requireContext())
            showSettingsToast = false
        }
        super.onStop()
    }

    /**
     * Cancels every countdown so no timer keeps writing to text views of a destroyed view
     * hierarchy, then empties the map so it holds no references to those views.
     */
    override fun onDestroyView() {
        countdownTimers.values.forEach { it.cancel() }
        countdownTimers.clear()
        super.onDestroyView()
    }

    /**
     * Starts a one-second countdown on this TextView toward endTime, in wall-clock milliseconds.
     * The duration is endTime minus the current time, so an endTime 90,500 ms ahead first shows
     * "01:30". An endTime already in the past gives a non-positive duration, and CountDownTimer
     * then goes straight to onFinish.
     */
    private fun TextView.countDownTo(endTime: Long) {
        // Cancelling the previous timer for this view stops two timers from writing to the same
        // text when a new timestamp arrives.
        countdownTimers.remove(this)?.cancel()
        countdownTimers[this] = object : CountDownTimer(endTime - System.currentTimeMillis(), 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates to whole seconds. formatElapsedTime switches to hours
                // above 59:59, so 3,725,000 ms becomes 3725 s and shows "1:02:05".
                text = DateUtils.formatElapsedTime(millisUntilFinished / 1000)
            }

            override fun onFinish() {
                // Ends the display at "00:00", because the last tick can fire up to a second
                // before finish.
                text = DateUtils.formatElapsedTime(0)
            }
        }.start()
    }

    /**
     * Looks up every view once, then registers one observer per view model stream. Each callback
     * only changes the views captured here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val progressBar = view.findViewById<ProgressBar>(R.id.sns_vip_settings_progress_bar)
        val vipSettingsHeader = view.findViewById<LinearLayout>(R.id.sns_vip_settings_top_level_content_container)
        val vipSettingsUiDisabled = view.findViewById<TextView>(R.id.sns_vip_ui_disabled)
        val vipSettingsHeaderHolder = view.findViewById<ConstraintLayout>(R.id.sns_vip_settings_header_badge_rank_container)
        val vipSettingsHeaderIcon = view.findViewById<ImageView>(R.id.sns_vip_header_badge_rank_image)
        val vipSettingsHeaderText = view.findViewById<TextView>(R.id.sns_vip_header_badge_rank_text)
        val vipSettingsUntilText = view.findViewById<TextView>(R.id.sns_vip_header_expiration_text)
        val vipProgressContainer =
            view.findViewById<ConstraintLayout>(R.id.sns_vip_progress_container)
        val vipSettingsProgress = view.findViewById<TextView>(R.id.sns_vip_progress_remaining)
        val vipTimeRemainingCountDown =
            view.findViewById<TextView>(R.id.sns_vip_time_remaining_countdown)
        val vipSegmentedProgressBar =
            view.findViewById<SnsSegmentedProgressView>(R.id.sns_vip_segmented_progress_bar)
        val vipProgressLabel = view.findViewById<TextView>(R.id.sns_vip_progress_label)
        val vipProgressBadgeDetails = view.findViewById<TextView>(R.id.sns_vip_badge_info_text)
        val vipEntranceSwitch = view.findViewById<SwitchCompat>(R.id.sns_vip_settings_entrance_switch)
        val switchBadge =
            view.findViewById<SwitchCompat>(R.id.sns_vip_settings_badge_switch)
        val vipSettingsNonVipHeader =
            view.findViewById<ConstraintLayout>(R.id.sns_non_vip_settings_header_container)
        val vipNonProgressDataContainer =
            view.findViewById<ConstraintLayout>(R.id.sns_non_vip_progress_container)
        val vipSettingsNonProgress =
            view.findViewById<TextView>(R.id.sns_non_vip_days_remaining)
        val vipNonTimeRemainingCountDown =
            view.findViewById<TextView>(R.id.sns_non_vip_time_remaining_countdown)
        val vipNonendRangeTextView = view.findViewById<TextView>(R.id.sns_non_vip_end_range)
        val vipNonProgressLabel = view.findViewById<TextView>(R.id.sns_non_vip_progress_label)
        val vipNonSegmentedProgressBar =
            view.findViewById<SnsSegmentedProgressView>(R.id.sns_non_vip_segmented_progress_view)
        val vipLearnMoreButton = view.findViewById<View>(R.id.sns_vip_settings_info)
        val vipContactSupportButton = view.findViewById<View>(R.id.sns_vip_settings_contact_support)


        vipContactSupportButton.setOnClickListener {
            // The click only emits into vipSupportSelected; the email is composed later, when
            // vipSupportEmail emits a value that the observer further down handles.
            vipSettingsViewModel.vipSupportSelected.onNext(Unit)
        }

        // Both this observer and the uiDisabled observer set the header container visibility, so
        // whichever emits last decides it.
        observeViewLifecycle(vipProgressSettingsPageViewModel.initialLoading) {
            progressBar.visibility = if (it) View.VISIBLE else View.GONE
            vipSettingsHeader.visibility = if (it) View.GONE else View.VISIBLE
        }

        observeViewLifecycle(vipSettingsViewModel.uiDisabled) {
            vipSettingsUiDisabled.visibility = if (it) View.VISIBLE else View.GONE
            vipSettingsHeader.visibility = if (it) View.GONE else View.VISIBLE
        }

        // A VIP tier shows the VIP header and switches, otherwise the non-VIP header
        observeViewLifecycle(vipProgressSettingsPageViewModel.vipTierIfEnabled) {
            // The VIP branch hides the non-VIP progress container but does not show the VIP one;
            // vipProgressContainer becomes visible only when progressData emits. In the same way,
            // the non-VIP progress container is shown only by the nonVipProgress2 observer.
            if (it != TIER_NONE) {
                vipSettingsHeaderHolder.setVisibility(View.VISIBLE)
                vipEntranceSwitch.setVisibility(View.VISIBLE)
                switchBadge.setVisibility(View.VISIBLE)
                vipSettingsNonVipHeader.setVisibility(View.GONE)
                vipNonProgressDataContainer.setVisibility(View.GONE)
            } else {
                vipSettingsNonVipHeader.setVisibility(View.VISIBLE)
                vipSettingsHeaderHolder.setVisibility(View.GONE)
                vipEntranceSwitch.setVisibility(View.GONE)
                switchBadge.setVisibility(View.GONE)
                vipProgressContainer.setVisibility(View.GONE)
            }
        }

        // Each tier is mapped three times, to a header background, a badge icon and a tier-name
        // string, so adding a tier needs a branch in all three when blocks.
        observeViewLifecycle(vipProgressSettingsPageViewModel.vipUserTier) {
            val headerDrawable = when (it) {
                TIER_1 -> R.drawable.sns_vip_green_header
                TIER_2 -> R.drawable.sns_vip_purple_header
                TIER_3 -> R.drawable.sns_vip_black_header
                TIER_4 -> R.drawable.sns_vip_boss_header
                else -> 0 // Should not happen
            }
            vipSettingsHeaderHolder.setBackgroundResource(headerDrawable)

            val headerBadgeDrawable = when (it) {
                TIER_1 -> R.drawable.sns_vip_green_header_badge
                TIER_2 -> R.drawable.sns_vip_purple_header_badge
                TIER_3 -> R.drawable.sns_vip_black_header_badge
                TIER_4 -> R.drawable.sns_vip_boss_header_badge
                else -> 0 // Should not happen
            }
            vipSettingsHeaderIcon.setImageDrawable(ResourcesCompat.getDrawable(resources, headerBadgeDrawable, null))

            // The template is filled through the "rank" and "vip" keys, and both values are bold
            // spans, so the formatted header keeps the bold styling.
            val formatter = Phrase.from(requireContext(), R.string.sns_vip_settings_vip_rank)

            // The tier name is uppercased in the default locale before the span is added, so the
            // bold span covers the full final string.
            val badgeTierName = SpannableString(
                getString(
                    when (it) {
                        TIER_1 -> R.string.sns_tier_name_1
                        TIER_2 -> R.string.sns_tier_name_2
                        TIER_3 -> R.string.sns_tier_name_3
                        TIER_4 -> R.string.sns_tier_name_4
                        else -> 0 // Should not happen
                    }
                ).uppercase(Locale.getDefault())
            )
            badgeTierName.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                badgeTierName.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )

            formatter.put("rank", badgeTierName)

            val caption = SpannableString(getString(R.string.sns_vip_settings_vip))
            caption.setSpan(StyleSpan(Typeface.BOLD), 0, caption.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

            formatter.put("vip", caption)
            // format returns a CharSequence that keeps the spans, which is why it is assigned
            // directly instead of via toString.
            vipSettingsHeaderText.text = formatter.format()
        }

        observeViewLifecycle(vipProgressSettingsPageViewModel.untilDateInBanner) {
            // FORMAT_NO_YEAR renders only the month and day of the until date.
            val dateString = DateUtils.formatDateTime(
                requireContext(), it.time, DateUtils.FORMAT_NO_YEAR
            )
            vipSettingsUntilText.text = getString(R.string.sns_vip_settings_progress_until, dateString)
            vipSettingsUntilText.visibility = View.VISIBLE
        }

        observeViewLifecycle(vipProgressSettingsPageViewModel.progressData) {
            vipProgressContainer.visibility = View.VISIBLE

            // Only tiers 1 to 3 get a segment; TIER_4 and anything else map to null and are
            // dropped. For example, tiers [TIER_1, TIER_2, TIER_4] give two segments.
            val segmentList = ArrayList<SnsSegmentedProgressView.Segment>()
            it.progressTiers.forEach { tier ->
                val segment = when (tier) {
                    TIER_1 -> Segment(
                        ContextCompat.getColor(requireContext(), R.color.sns_vip_progress_start_tier_1),
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.sns_vip_progress_end_tier_1
                        ),
                        0
                    )
                    TIER_2 -> Segment(
                        ContextCompat.getColor(requireContext(), R.color.sns_vip_progress_start_tier_2),
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.sns_vip_progress_end_tier_2
                        ),
                        0
                    )
                    TIER_3 -> Segment(
                        ContextCompat.getColor(requireContext(), R.color.sns_vip_progress_start_tier_3),
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.sns_vip_progress_end_tier_3
                        ),
                        0
                    )
                    else -> null
                }

                segment?.let { validSegment ->
                    segmentList.add(validSegment)
                    }
            }
            vipSegmentedProgressBar.setSegments(segmentList)
            // The progress is set after the segments so it applies to the new segment list.
            vipSegmentedProgressBar.progress = it.percentCompletion

            // Zero or a negative id means there is no badge info. The text is never hidden here,
            // so once shown it stays visible even if a later value has no resource.
            if (it.vipBadgeInfoStringResource > 0) {
                val livesRemainingString = getString(it.vipBadgeInfoStringResource)
                vipProgressBadgeDetails.text = livesRemainingString
                vipProgressBadgeDetails.visibility = View.VISIBLE
            }
        }

        // The days value fills the format argument of the days-left string.
        observeViewLifecycle(vipProgressSettingsPageViewModel.vipProgressDaysRemaining) {
            vipSettingsProgress.text =
                getString(R.string.sns_vip_settings_progress_days_left, it)
            vipSettingsProgress.visibility = View.VISIBLE
        }

        observeViewLifecycle(vipProgressSettingsPageViewModel.countDownTimestamp) {
            // Each new timestamp restarts the countdown, replacing the earlier timer through the
            // map.
            vipTimeRemainingCountDown.countDownTo(it)
            vipTimeRemainingCountDown.visibility = View.VISIBLE
        }

        observeViewLifecycle(vipProgressSettingsPageViewModel.nextTierAndAmountNeeded) {
            // TIER_NONE means there is no next tier, so the label is hidden instead of showing an
            // amount.
            if (it.first != TIER_NONE) {
                val nextTierIcon = when (it.first) {
                    TIER_1 -> R.drawable.sns_vip_green_ic_small
                    TIER_2 -> R.drawable.sns_vip_purple_ic_small
                    TIER_3 -> R.drawable.sns_vip_black_ic_small
                    TIER_4 -> R.drawable.sns_ic_bc_vip_tier_4
                    else -> R.drawable.sns_ic_vip_pill_gray
                }
                // The tier icon goes in the end slot, which follows the layout direction: the
                // right side in LTR and the left side in RTL.
                vipProgressLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    nextTierIcon,
                    0
                )

                vipProgressLabel.text = formatAmountToNextVip(requireContext(), it.second)
                vipProgressLabel.visibility = View.VISIBLE
            } else vipProgressLabel.visibility = View.GONE

        }

        // The non-VIP progress always uses a single segment with tier-1 colors, whatever the data
        // holds.
        observeViewLifecycle(vipProgressSettingsPageViewModel.nonVipProgress2) { nonVipProgressData ->
            vipSettingsNonVipHeader.setVisibility(View.VISIBLE)
            vipNonProgressDataContainer.setVisibility(View.VISIBLE)
            val nonVipProgressBars = listOf(
                Segment(
                    ContextCompat.getColor(requireContext(), R.color.sns_vip_progress_start_tier_1),
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.sns_vip_progress_end_tier_1
                    ),
                    0
                )
            )
            vipNonSegmentedProgressBar.setSegments(nonVipProgressBars)
            vipNonSegmentedProgressBar.progress = nonVipProgressData.percentComplete
            // The end range goes through numberFormat, so it uses the locale grouping chosen when
            // the fragment was constructed.
            vipNonendRangeTextView.text = numberFormat.format(nonVipProgressData.progressEndRange)
            vipNonProgressLabel.text = formatAmountToNextVip(requireContext(), nonVipProgressData.amountNeeded)
        }

        observeViewLifecycle(vipProgressSettingsPageViewModel.nonVipProgressDaysRemaining) {
            vipSettingsNonProgress.text =
                getString(R.string.sns_vip_settings_progress_days_left, it)
            vipSettingsNonProgress.visibility = View.VISIBLE
        }

        // This countdown uses the same countDownTo path, so it is also cancelled in onDestroyView.
        observeViewLifecycle(vipProgressSettingsPageViewModel.nonVipCountDownTimestamp) {
            vipNonTimeRemainingCountDown.countDownTo(it)
            vipNonTimeRemainingCountDown.visibility = View.VISIBLE
        }

        observeViewLifecycle(vipSettingsViewModel.learnMoreUrl) {
            // Each new URL replaces the previous click listener, so a click always uses the latest
            // URL.
            vipLearnMoreButton.setOnClickListener(BERedirectOnClickListener(this, it))
        }

        observeViewLifecycle(vipSettingsViewModel.supportEmailEnabled) {
            vipContactSupportButton.visibility = if (it) View.VISIBLE else View.GONE
        }

        observeViewLifecycle(vipSettingsViewModel.vipSupportEmail) {
            // The subject and body come from string resources; the body then has the pair's second
            // value, the device info and the version appended.
            val subject = requireContext().getString(R.string.sns_vip_settings_support_subject)
            var body = getString(R.string.sns_feedback_vip_email_body)
            val versionName = appSpecifics.appInfo.appVersion
            // Five line breaks separate the user's text from the appended details, which follow
            // one per line: the second value of the pair, the device info, then the version name.
            body += "\n\n\n\n\n${it.second}\n${BadgeUtils.getDeviceInfo()}\n$versionName"
            // The first value of the pair is passed along with the subject and body built above.
            BadgeUtils.sendEmail(requireContext(), it.first, subject, body)
        }

        // Marks that onStop should show the saved-settings toast.
        observeViewLifecycle(vipSettingsViewModel.vipSettingsUpdates) { showSettingsToast = true }

        observeViewLifecycle(vipSettingsViewModel.vipState) {
            // Only the Enabled state touches the switches; any other state leaves them as they
            // are. The entrance switch can be used only while the badge setting is enabled.
            if (it is VipSettingsViewModel.Vip.Enabled) {
                vipEntranceSwitch.isEnabled = it.settings.badgeEnabled
                vipEntranceSwitch.isChecked = it.settings.entranceNotificationEnabled

                // Each listener gets the other switch and this fragment. They are attached after
                // the checked values are set, so the assignments just above do not reach the newly
                // created listeners.
                vipEntranceSwitch.setOnCheckedChangeListener(ConfigurableVipCheckedListener(switchBadge, this))
                switchBadge.isChecked = it.settings.badgeEnabled

                switchBadge.setOnCheckedChangeListener(BadgeCheckedListener(vipEntranceSwitch, this))
            }
        }
    }

    companion object
}

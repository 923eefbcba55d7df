/*
 * A bottom sheet of streamer tools: a header with lifetime diamonds, follower count, top fans and
 * optional level progress, then a list of menu items. Injected services and a LiveToolsViewModel
 * feed it, and the view model's LiveData drive every part of the view. Taps on the header views
 * and the list rows land in onClick and onMenuItemClick, which track an event and then open an
 * activity, a dialog or a navigation target. The list is built from a menu resource, and the list
 * rows are refreshed whenever the tools config changes which items are visible.
 */
package io.wondrous.sns.livetools

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.net.MailTo
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.view.menu.MenuBuilder
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.meetme.util.android.BundleArgs
import com.selvetor.sns.features.SnsFeature
import com.selvetor.sns.features.SnsFeatures
import de.renmezo.calrivex.R
import io.wondrous.sns.di.FragmentInjector
import io.wondrous.sns.nav.NavigationController
import io.wondrous.sns.BadgeUtils
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.blockedusers.BlockedUsersActivity
import io.wondrous.sns.bouncers.BouncersActivity
import io.wondrous.sns.cashreward.CashRewardActivity
import io.wondrous.sns.data.model.Gender
import io.wondrous.sns.followers.FavoritesTab
import io.wondrous.sns.fragment.SnsBottomSheetDialogDaggerFragment
import io.wondrous.sns.levels.progress.streamer.LevelStreamerProgressActivity
import io.wondrous.sns.livetools.adapter.LiveToolsMenuListAdapter
import io.wondrous.sns.livetools.adapter.OnMenuItemClickListener
import io.wondrous.sns.livetools.adapter.ToolsMenuItem
import io.wondrous.sns.livetools.details.ProfileEditMyDetailsActivity
import io.wondrous.sns.socialmedia.SocialMediaActivity
import io.wondrous.sns.streamhistory.StreamHistoryActivity
import io.wondrous.sns.theme.SnsFeatureTheme
import io.wondrous.sns.theme.SnsTheme
import io.wondrous.sns.tracking.TrackingEvent
import io.wondrous.sns.ui.MiniProfileDialogFragment
import io.wondrous.sns.ui.MiniProfileFactory
import io.wondrous.sns.ui.MyDatesBottomSheetFragment
import io.wondrous.sns.ui.views.SnsStreamStatsView
import javax.inject.Inject
import io.wondrous.sns.tracking.SnsTracker

/**
 * Sheet menu shown as a shortcut to the quickly access the streamer menu items.
 */
class LiveToolsDialogFragment : SnsBottomSheetDialogDaggerFragment<LiveToolsDialogFragment>(),
    View.OnClickListener,
    OnMenuItemClickListener {

    /**
     * Receives the tracking events sent with genderBundle from the click handlers.
     */
    @Inject
    lateinit var tracker: SnsTracker

    /**
     * Supplies the favorites intent and the app name and version used by the feedback email.
     */
    @Inject
    lateinit var appSpecifics: SnsAppSpecifics

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Loads the top fan photos and the level badge image into their ImageViews.
     */
    @Inject
    lateinit var feedbackUrl: ImageLoader

    @Inject
    lateinit var snsFeatures: SnsFeatures

    /**
     * Creates navigationController on first use, passing this fragment to the factory.
     */
    @Inject
    lateinit var navigationFactory: NavigationController.LiveFeedControllerFactory

    @Inject
    lateinit var featureTheme: SnsTheme

    lateinit var adapter: LiveToolsMenuListAdapter

    private val navigationController by lazy { navigationFactory.create(this) }

    private val viewModel: LiveToolsViewModel by viewModels { viewModelFactory }

    /**
     * Yields a bundle holding "female" or "male" under "gender". When the profile has not loaded,
     * has no gender or has any other gender, `return@let null` makes the elvis fall back to
     * Bundle.EMPTY.
     */
    private val genderBundle: Bundle
        get() = viewModel.streamerProfile.value?.profile?.gender?.let {
            BundleArgs.singleton("gender", when (it) {
                Gender.FEMALE -> "female"
                Gender.MALE -> "male"
                else -> return@let null
            })
        } ?: Bundle.EMPTY

    /**
     * Options for the level badge: a circle crop, with a placeholder shown until the image loads.
     */
    val imageLoaderOptions by lazy {
        ImageLoader.ImageOptions(ImageLoader.ImageOptions.Builder().apply {
            circleCrop = true
            placeholderResId = R.drawable.sns_levels_badge_placeholder_inset
        })
    }

    private val menuTheme = SnsFeatureTheme(R.attr.snsSheetMenuStyle, R.style.Sns_MenuStyle, false)

    /**
     * Handles the header views. The top fans label gets this listener only after a streamer
     * profile has arrived.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.sns_menu_favorites_count_label -> {
                tracker.track(TrackingEvent.STREAMER_TOOLS_OPENED_FAVORITES, genderBundle)
                startActivity(appSpecifics.createFavoritesIntent(requireContext(), FavoritesTab.FOLLOWERS))
            }
            R.id.sns_menu_diamonds_count_label -> {
                tracker.track(TrackingEvent.STREAMER_TOOLS_OPENED_DIAMONDS, genderBundle)
                requireContext().startActivity(Intent(requireContext(), CashRewardActivity::class.java))
            }
            R.id.sns_menu_top_fans_label -> {
                tracker.track(TrackingEvent.STREAMER_TOOLS_OPENED_TOP_FANS, genderBundle)
                // Opens nothing if the profile has not loaded yet. Otherwise it shows the mini
                // profile of the streamer, not of a fan.
                viewModel.streamerProfile.value?.let {
                    MiniProfileFactory.newInstance(
                        it.networkUserId,
                        it.profile.firstName,
                        "miniprofile_via_streamer_tools_top_fans",
                        null,
                        null,
                        false,
                        false,
                        false
                    ).show(requireFragmentManager(), MiniProfileDialogFragment::class.java.getSimpleName())
                }
            }
            R.id.sns_menu_levels_view -> {
                tracker.track(TrackingEvent.STREAMER_TOOLS_OPENED_STREAMER_LEVEL_PROGRESS, genderBundle)
                startActivity(
                    Intent(requireContext(), LevelStreamerProgressActivity::class.java)
                        .putExtra("extra.user_id", "me")
                )
            }
        }
    }

    /**
     * Registers observers that do nothing, so these three sources stay active for the fragment's
     * whole lifecycle. The click handlers later read values such as feedbackModuleDestination
     * through .value.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.liveConfig.observe(this) {}
        viewModel.feedbackModuleDestination.observe(this) {}
        viewModel.socialsConfig.observe(this) {}
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Forces the sheet fully open each time it is shown, rather than leaving it at a partly
        // open height.
        dialog.setOnShowListener { (it as BottomSheetDialog).behavior.state = BottomSheetBehavior.STATE_EXPANDED }
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    /**
     * Wraps the context twice, so the menu theme is applied on top of the feature theme.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.cloneInContext(
            menuTheme.wrapContextDefault(
            featureTheme.wrapContextDefault(requireContext()))
        ).inflate(R.layout.sns_fragment_streamer_tools, container, false)

    /**
     * MenuBuilder is a restricted AppCompat API, hence the lint suppression.
     */
    @SuppressLint("RestrictedApi")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The menu object is captured by the config observer below. That observer flips item
        // visibility on it and rebuilds the list from its visible items.
        val menu = MenuBuilder(requireContext())
        MenuInflater(requireContext()).inflate(R.menu.sns_streamer_tools_menu, menu)
        // Starts the list with the items that are visible in the resource, before any config
        // arrives.
        adapter = LiveToolsMenuListAdapter(ArrayList(menu.visibleItems.map { ToolsMenuItem(it) }), this)
        view.findViewById<RecyclerView>(R.id.sns_menu_items_list).adapter = adapter

        val labelView = view.findViewById<View>(R.id.sns_menu_top_fans_label)
        val topFansGroupView = view.findViewById<View>(R.id.sns_menu_top_fans_group)
        val topFansView = view.findViewById<LiveToolsTopFansView>(R.id.sns_menu_top_fans_view)
        val progressBar = view.findViewById<View>(R.id.sns_menu_content_progress_bar)
        val viewersLabel = view.findViewById<SnsStreamStatsView>(R.id.sns_menu_diamonds_count_label)
        val followersLabel = view.findViewById<SnsStreamStatsView>(R.id.sns_menu_favorites_count_label)
        val levelsGroup = view.findViewById<View>(R.id.sns_menu_levels_group)
        val levels = view.findViewById<LiveToolsLevelProgressView>(R.id.sns_menu_levels_view)

        viewersLabel.setOnClickListener(this)
        followersLabel.setOnClickListener(this)
        levels.setOnClickListener(this)

        // Any error shows a generic toast and closes the sheet. The loss-allowing dismiss avoids a
        // crash if state was already saved.
        viewModel.errorEvents.observe(viewLifecycleOwner) {
            Toast.makeText(requireContext(), R.string.sns_error_unknown, Toast.LENGTH_SHORT).show()
            dismissAllowingStateLoss()
        }
        // Each profile emission hides the progress bar and fills the header. Null counts show as
        // 0.
        viewModel.streamerProfile.observe(viewLifecycleOwner) { streamer ->
            progressBar.visibility = View.GONE
            viewersLabel.setStatLabel(getString(R.string.sns_stream_history_diamonds))
            viewersLabel.setStatCount(streamer.counts?.lifeTimeDiamonds ?: 0L)
            followersLabel.setStatLabel(getString(R.string.sns_followers))
            followersLabel.setStatCount(streamer.counts?.totalFollowers ?: 0)
            // The top fans' photos, the first fan's first
            val fans = streamer.leaderboardItems.orEmpty()
            // Clears the old photos first, so repeated emissions do not stack duplicate photos.
            topFansView.removeAllViews()
            fans.forEach { fan ->
                val photo = ImageView(requireContext())
                val size = resources.getDimensionPixelSize(R.dimen.sns_stream_history_top_gifter_photo_size)
                topFansView.addView(photo, size, size)
                // Uses the square version of each fan's first profile image. A fan with no images
                // gets a null URL and the default avatar options.
                feedbackUrl.loadImage(fan.user.profileImages?.firstOrNull()?.square, photo, LiveToolsTopFansView.defaultAvatarOptions)
            }
            // The whole top fans group hides when the leaderboard is null or empty.
            topFansGroupView.visibility = if (fans.isEmpty()) View.GONE else View.VISIBLE
            // Top fans becomes clickable only once a profile exists, so onClick can read it.
            labelView.setOnClickListener(this)
        }
        viewModel.streamerToolsConfig.observe(viewLifecycleOwner) { config ->
            // The optional tools show as the live config switches them on
            menu.findItem(R.id.sns_menu_block).isVisible = config.isBlockUsersListEnabled
            menu.findItem(R.id.sns_menu_stream_history).isVisible = config.isStreamerBroadcastHistoryEnabled
            menu.findItem(R.id.sns_menu_social_media).isVisible = config.isSocialMediaEnabled
            menu.findItem(R.id.sns_menu_schedule_show).isVisible = config.isScheduledShowsEnabled
            menu.findItem(R.id.sns_menu_my_details).isVisible = config.isMyDetailsEnabled
            menu.findItem(R.id.sns_menu_my_dates).isVisible = config.isMyDatesEnabled
            // Rebuilds the rows from the menu's currently visible items. For example, a config
            // with only social media enabled leaves the resource's always-visible items plus
            // social media.
            adapter.setItems(menu.visibleItems.map { ToolsMenuItem(it) })
        }

        // When the levels feature is off, no observer is registered and the levels group keeps its
        // layout visibility.
        if (snsFeatures.isEnabled(SnsFeature.LEVELS)) {
            viewModel.streamerLevel.observe(viewLifecycleOwner) { level ->
                levelsGroup.visibility = if (level == null) View.GONE else View.VISIBLE
                if (level != null) {
                    levels.setCurrentLevelName(level.currentLevel.name)
                    levels.setProgress(level)
                    feedbackUrl.loadImage(level.currentLevel.imageUrl, levels.levelBadgeImage, imageLoaderOptions)
                }
            }
        }
    }

    /**
     * Dispatches list rows by menu item id. Only some branches send a tracking event.
     */
    override fun onMenuItemClick(item: ToolsMenuItem) {
        when (item.menuItem.itemId) {
            R.id.sns_menu_bouncer -> {
                tracker.track(TrackingEvent.STREAMER_TOOLS_OPENED_BOUNCERS, genderBundle)
                startActivity(Intent(requireContext(), BouncersActivity::class.java))
            }

            R.id.sns_menu_block -> {
                tracker.track(TrackingEvent.STREAMER_TOOLS_OPENED_BLOCKED_USERS, genderBundle)
                // Nothing happens if the tools config has not emitted yet.
                viewModel.streamerToolsConfig.value?.let {
                    if (it.isBlockUsersListEnabled) {
                        startActivity(Intent(requireContext(), BlockedUsersActivity::class.java))
                    } else {
                        throw UnsupportedOperationException("Not implemented")
                    }
                }
            }

            // Feedback needs a loaded profile with a non-empty network user id and a known
            // destination. If any of these is missing, the tap does nothing.
            R.id.sns_menu_send_feedback -> {
                val profile = viewModel.streamerProfile.value?.profile
                if (profile != null
                    && profile.networkUserId.isNotEmpty()
                ) {
                    val destination = viewModel.feedbackModuleDestination.value
                    if (destination != null) {
                        // A mailto destination becomes an email with a subject and body built from
                        // the app info and user id. It is sent only when the mailto has a
                        // recipient. Any other destination is parsed as a URI and navigated to.
                        if (MailTo.isMailTo(destination)) {
                            MailTo.parse(destination).to?.let {
                                val emailSubject = getString(
                                    R.string.sns_feedback_email_subject,
                                    appSpecifics.appInfo.appDisplayName
                                )
                                val emailBody = BadgeUtils.buildFeedbackBody(
                                    requireContext(),
                                    profile.networkUserId,
                                    appSpecifics.appInfo.appVersion,
                                    appSpecifics.appInfo.appDisplayName
                                )
                                BadgeUtils.sendEmail(
                                    requireContext(),
                                    it,
                                    emailSubject,
                                    emailBody
                                )
                            }
                        } else {
                            navigationController.navigate(Uri.parse(destination))
                        }
                    }
                }
            }

            R.id.sns_menu_stream_history -> {
                tracker.track(TrackingEvent.STREAMER_TOOLS_OPENED_STREAM_HISTORY, genderBundle)
                startActivity(Intent(requireContext(), StreamHistoryActivity::class.java))
            }

            R.id.sns_menu_social_media -> {
                startActivity(Intent(requireContext(), SocialMediaActivity::class.java))
            }

            R.id.sns_menu_schedule_show -> {
                // Opens schedule show through the navigation controller, passing null.
                navigationController.openScheduleShow(null)
            }

            R.id.sns_menu_my_details -> {
                requireContext().startActivity(Intent(requireContext(), ProfileEditMyDetailsActivity::class.java))
            }

            R.id.sns_menu_my_dates -> {
                // Shown in the parent fragment manager under the tag "DatesFragment".
                MyDatesBottomSheetFragment().show(requireFragmentManager(), "DatesFragment")
            }
        }
    }

    override fun createInjector(): FragmentInjector<LiveToolsDialogFragment> = FragmentInjector { snsComponent().inject(it) }

    companion object {
        @JvmStatic
        fun showInFragment(fragment: Fragment) {
            val childFragmentManager = fragment.getChildFragmentManager()
            if (childFragmentManager.findFragmentByTag("LiveToolsDialogFragment") == null) {
                LiveToolsDialogFragment().show(childFragmentManager, "LiveToolsDialogFragment")
            }
        }
    }
}

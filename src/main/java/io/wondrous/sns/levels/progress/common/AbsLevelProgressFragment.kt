/*
 * Shows a user's level progress: total points, points needed for the next level, a segmented
 * progress bar, one tab per level group, and a grid of the selected group's rewards under a text
 * header. onViewCreated looks up the views once and then binds each view-model LiveData stream to
 * them. Tab selections flow back into the view model through selectedLevelGroup. Subclasses supply
 * each tab's view through createGroupView and may override showLevelInfo. Whether the parent
 * fragment is a DialogFragment decides two things: options menu or inline info button, and
 * dismissing the dialog or finishing the activity on error.
 */
package io.wondrous.sns.levels.progress.common

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.meetme.util.androidx.recyclerview.MergeAdapter

import com.google.android.material.tabs.TabLayout
import com.meetme.util.android.ToastUtils
import com.meetme.util.androidx.lifecycle.LiveDataUtils
import com.selvetor.di.viewmodel.ViewModel

import de.renmezo.calrivex.R

import com.meetme.util.okhttp.MaintenanceException

import com.squareup.phrase.Phrase

import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.model.levels.LevelGroup
import io.wondrous.sns.data.model.levels.UserLevel
import io.wondrous.sns.levels.info.LevelInfoNavigator
import io.wondrous.sns.levels.progress.LevelRewardsAdapter
import io.wondrous.sns.levels.progress.UserLevelGroup
import io.wondrous.sns.levels.util.LevelUtils
import io.wondrous.sns.theme.SnsThemedFragment
import io.wondrous.sns.ui.adapters.TextViewRecyclerAdapter
import io.wondrous.sns.ui.widgets.SnsSegmentedProgressView
import io.wondrous.sns.util.extensions.applyFlag
import io.wondrous.sns.util.extensions.findTabByTag

import javax.inject.Inject


import io.wondrous.sns.tracking.SnsTracker

internal abstract class AbsLevelProgressFragment : SnsThemedFragment() {

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var tracker: SnsTracker

    @ViewModel
    lateinit var viewModel: LevelProgressViewModel

    @Inject
    lateinit var navigator: LevelInfoNavigator

    @Inject
    lateinit var pointsFormatter: LevelProgressPointsFormatter

    /**
     * Assigned in onViewCreated; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var groupTabView: TabLayout

    /**
     * Called once per group on every userLevelGroups emission; the returned view becomes that
     * tab's custom view, and its alpha is overwritten afterwards.
     */
    abstract fun createGroupView(parent: TabLayout, userLevelGroup: UserLevelGroup): View

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inside a dialog the info button replaces the options menu
        setHasOptionsMenu(parentFragment !is DialogFragment)
    }

    final override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.sns_levels_progress_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    final override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.menu_info) {
            showLevelInfo()
            true
        } else super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.sns_level_info_button).run {
            // Mirrors the setHasOptionsMenu choice in onCreate, so exactly one of the menu item or
            // this button reaches showLevelInfo.
            visibility = if (parentFragment is DialogFragment) View.VISIBLE else View.GONE
            setOnClickListener { showLevelInfo() }
        }

        val levelUpPointsToNextLevel = view.findViewById<TextView>(R.id.sns_level_indicator_points_to_next_level)
        val totalPointsView = view.findViewById<TextView>(R.id.sns_level_points)
        val progress = view.findViewById<SnsSegmentedProgressView>(R.id.sns_level_progress_bar).apply {
            // Starts with a single gradient segment; LevelUtils.updateSegmentedProgress fills in
            // progress later from each userLevel emission.
            setSegments(listOf(SnsSegmentedProgressView.Segment(
                ContextCompat.getColor(requireContext(), R.color.sns_tools_menu_streamer_progress_bar_start),
                ContextCompat.getColor(requireContext(), R.color.sns_tools_menu_streamer_progress_bar_end),
                0
            )))
        }
        groupTabView = view.findViewById(R.id.sns_level_groups)
        val adapter = LevelRewardsAdapter(imageLoader)
        val headerAdapter = TextViewRecyclerAdapter(
            R.layout.sns_level_rewards_header,
            R.id.sns_level_rewards_header
        )
        // The header adapter is added first so the header sits at merged position 0, which
        // HEADER_POSITION relies on.
        val mergeAdapter = MergeAdapter().apply {
            addAdapter(headerAdapter)
            addAdapter(adapter)
        }
        view.findViewById<RecyclerView>(R.id.sns_level_group_rewards_list).run {
            this.adapter = mergeAdapter
            // The cast assumes the list's layout already sets a GridLayoutManager; any other
            // manager throws ClassCastException here.
            val layoutManager: GridLayoutManager = layoutManager as GridLayoutManager
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Span size is decided per merged position by the merge adapter, so the header
                    // row and the reward cells can take different widths.
                    return mergeAdapter.getSpanSize(position)
                }
            }
        }

        groupTabView.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}

            override fun onTabSelected(tab: TabLayout.Tab) {
                // The cast holds because every tab built below is tagged with its LevelGroup.
                viewModel.selectedLevelGroup.onNext(tab.tag as LevelGroup)
            }
        })

        LiveDataUtils.observe(viewModel.errors, viewLifecycleOwner) { throwable: Throwable ->
            val error =
                    if (throwable.cause is MaintenanceException) R.string.sns_maintenance_message else R.string.sns_error_unexpected
            tracker.trackError(throwable)
            ToastUtils.show(error, requireContext())
            // Every error closes the screen after it is tracked and toasted: the dialog is
            // dismissed if this fragment is hosted in one, otherwise the activity finishes.
            if (parentFragment is DialogFragment) {
                (parentFragment as DialogFragment).dismiss()
            } else {
                requireActivity().finish()
            }
        }
        LiveDataUtils.observe(viewModel.hasTotalPoints, viewLifecycleOwner) { hasTotalPoints: Boolean ->
            levelUpPointsToNextLevel.applyFlag(hasTotalPoints)
        }
        LiveDataUtils.observe(viewModel.nextLevelName, viewLifecycleOwner) { (neededTotalPoints, name): Pair<Long, String?> ->
            levelUpPointsToNextLevel.text = getString(
                    R.string.sns_viewer_points_to_next_level,
                    pointsFormatter.formatPoints(neededTotalPoints),
                    name
            )
        }
        LiveDataUtils.observe(viewModel.totalPoints, viewLifecycleOwner) { totalPoints: Long ->
            totalPointsView.text = pointsFormatter.formatPoints(totalPoints)
        }
        LiveDataUtils.observe(viewModel.userLevel, viewLifecycleOwner) { userLevel: UserLevel ->
            LevelUtils.updateSegmentedProgress(progress, userLevel)
        }
        LiveDataUtils.observe(viewModel.userLevelGroups, viewLifecycleOwner) { userLevels: List<UserLevelGroup> ->
            groupTabView.removeAllTabs()
            for (userLevelGroup in userLevels) {
                val view = createGroupView(groupTabView, userLevelGroup).apply {
                    // Locked groups are drawn at half opacity.
                    alpha = if (userLevelGroup.isUnlocked) 1.0f else 0.5f
                }
                val tab = groupTabView.newTab()

                tab.run {
                    tag = userLevelGroup.levelGroup
                    customView = view
                }

                tab.text = userLevelGroup.levelGroup.name

                groupTabView.addTab(tab)
            }

            with(groupTabView) {
                val tabCount = tabCount
                // Three or fewer tabs always fit, so they are centred in fixed mode and the width
                // check below is skipped.
                if (tabCount <= 3) {
                    tabMode = TabLayout.MODE_FIXED
                    tabGravity = TabLayout.GRAVITY_CENTER

                    return@observe
                }

                // Estimates the tab strip width as the medium badge size times the tab count. For
                // example, 5 tabs with a 100 px badge give 500 px: that is fixed and filled on a
                // 1080 px wide screen, but scrollable on a 480 px screen.
                val tabWidth = resources
                        .getDimensionPixelSize(R.dimen.sns_levels_badge_size_medium) * tabCount

                // Scroll only when the badges don't fit the screen width
                if (tabWidth >= resources.displayMetrics.widthPixels) {
                    tabMode = TabLayout.MODE_SCROLLABLE
                } else {
                    tabMode = TabLayout.MODE_FIXED
                    tabGravity = TabLayout.GRAVITY_FILL
                }
            }
        }

        LiveDataUtils.observe(viewModel.currentLevelGroup, viewLifecycleOwner) { currentLevelGroup: UserLevelGroup ->
            with(groupTabView) {
                // If no tab carries this group, nothing is selected. If the tab isn't already
                // selected, select() fires onTabSelected, which pushes the group back into
                // selectedLevelGroup.
                findTabByTag(currentLevelGroup.levelGroup)?.select()
            }
        }

        LiveDataUtils.observe(viewModel.selectedLevelGroupName, viewLifecycleOwner) { name: String ->
            headerAdapter.text = name.let { groupName: String ->
                Phrase.from(requireContext(), R.string.sns_level_rewards_header_format).put("level_group", groupName).format()
            }
            // Only the header row is rebound; the reward items are left untouched.
            headerAdapter.notifyItemChanged(HEADER_POSITION)
        }
        // Reward items go only to the rewards adapter; the header stays at merged position 0.
        LiveDataUtils.observe(viewModel.rewardItems, viewLifecycleOwner) { rewardItems ->
            adapter.setItems(rewardItems)
        }
    }

    /**
     * By default this opens the level info screen through the navigator; subclasses may replace
     * that.
     */
    open fun showLevelInfo() {
        navigator.open()
    }

    companion object {
        /**
         * Matches the header adapter being added first to the merge adapter.
         */
        const val HEADER_POSITION = 0
    }
}

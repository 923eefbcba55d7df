/*
 * Lays out the live feed toolbar: a tab strip between a start container and an end container of
 * action icons. The search, shows and leaderboard icons are inflated once and exposed as click
 * streams. setupPlacements moves each icon into the container its placement names, then gives both
 * containers the same width, waiting for a layout pass if the current widths are not settled.
 * onLayout sets both containers back to wrap content whenever the tabs can scroll. setIconColors
 * tints the icons no matter where they are placed.
 */
package io.wondrous.sns.feed2

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.core.view.ViewCompat
import com.google.android.material.tabs.TabLayout
import com.jakewharton.rxbinding3.view.clicks
import de.renmezo.calrivex.R
import io.reactivex.Observable
import io.wondrous.sns.data.model.feed.LiveFeedAction
import io.wondrous.sns.feed2.model.LiveFeedToolbarPlacement

class FeedMenuView @JvmOverloads constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private val startActions: LinearLayout
    private val endActions: LinearLayout
    val tabLayout: TabLayout
    private val searchIcon: ImageView
    private val showsIcon: ImageView
    private val leaderboardIcon: ImageView
    val streamerSearchSelected: Observable<Unit>
    val scheduledShowsSelected: Observable<Unit>
    val leaderboardSelected: Observable<Unit>

    init {
        inflate(context, R.layout.sns_live_feed_menu_view, this)
        startActions = findViewById(R.id.sns_live_feed_starting_actions)
        endActions = findViewById(R.id.sns_live_feed_ending_actions)
        tabLayout = findViewById(android.R.id.tabs) as TabLayout
        val inflater = LayoutInflater.from(context)
        // attachToRoot is false, so the icons belong to no container until addActions places them.
        searchIcon = inflater.inflate(R.layout.sns_live_action_item_search, this, false) as ImageView
        showsIcon = inflater.inflate(R.layout.sns_live_action_item_shows, this, false) as ImageView
        leaderboardIcon = inflater.inflate(R.layout.sns_live_action_item_leaderboard, this, false) as ImageView
        // These streams are bound to the single icon instances, which setupPlacements reuses
        // instead of recreating, so subscribers stay valid across placements.
        streamerSearchSelected = searchIcon.clicks()
        scheduledShowsSelected = showsIcon.clicks()
        leaderboardSelected = leaderboardIcon.clicks()
    }

    /**
     * Each icon is one view, and a view can have only one parent. So each action should appear at
     * most once across both lists.
     */
    private fun addActions(actions: List<LiveFeedAction>, actionsContainer: LinearLayout) {
        for (action in actions) {
            when (action) {
                LiveFeedAction.SHOWS -> actionsContainer.addView(showsIcon)
                LiveFeedAction.SEARCH -> actionsContainer.addView(searchIcon)
                LiveFeedAction.LEADERBOARDS -> actionsContainer.addView(leaderboardIcon)
                else -> {}
            }
        }
    }

    /**
     * A colour of 0 removes the tint instead of applying it. For example, passing 0 for search
     * leaves that icon untinted while the other two still take their colours.
     */
    internal fun setIconColors(@ColorInt searchIconColor: Int, @ColorInt showIconColor: Int, @ColorInt leaderboardIconColor: Int) {
        if (searchIconColor == 0) {
            searchIcon.clearColorFilter()
        } else {
            searchIcon.setColorFilter(searchIconColor)
        }
        if (showIconColor == 0) {
            showsIcon.clearColorFilter()
        } else {
            showsIcon.setColorFilter(showIconColor)
        }
        if (leaderboardIconColor == 0) {
            leaderboardIcon.clearColorFilter()
        } else {
            leaderboardIcon.setColorFilter(leaderboardIconColor)
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)

        // Checking both directions catches tabs that overflow, whatever their scroll position.
        if (tabLayout.canScrollHorizontally(1) || tabLayout.canScrollHorizontally(-1)) {
            // Scrollable tabs: let the action containers wrap their content
            if (startActions.layoutParams.width != LayoutParams.WRAP_CONTENT) {
                val params = startActions.layoutParams
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                startActions.layoutParams = params
            }
            if (endActions.layoutParams.width != LayoutParams.WRAP_CONTENT) {
                val params = endActions.layoutParams
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                endActions.layoutParams = params
            }
        }
    }

    fun setupPlacements(placement: LiveFeedToolbarPlacement) {
        // Clearing both containers first detaches the icons, so a later call can add them again.
        startActions.removeAllViews()
        endActions.removeAllViews()
        addActions(placement.startActions, startActions)
        addActions(placement.endActions, endActions)

        // Give both action containers the same width
        val matchContent = {
            val createWidth = Math.max(startActions.width, endActions.width)
            val params = startActions.layoutParams
            params.width = createWidth
            startActions.layoutParams = params
            val params2 = endActions.layoutParams
            params2.width = createWidth
            endActions.layoutParams = params2
        }

        // Current widths are used only when the view is laid out and no layout is pending.
        // Otherwise matching waits for the next layout, so the widths include the icons just
        // added.
        if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
            matchContent()
        } else {
            addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    // The listener removes itself before running, so each setupPlacements call
                    // matches the widths only once.
                    view.removeOnLayoutChangeListener(this)
                    matchContent()
                }
            })
        }
    }
}

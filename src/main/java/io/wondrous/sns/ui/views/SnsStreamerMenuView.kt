/*
 * Builds the broadcaster's bottom menu bar from a layout, sends every button to one click handler,
 * and turns each button or overflow item into a string menu name that it reports to an outside
 * listener. The overflow button opens a popup built from the one SnsMenu stored in menusById under
 * that button's id. The popup is kept in popupsById so it can be dismissed before a new one opens,
 * on detach or when the bar is hidden. Battles and guest state go to the bar buttons, or into the
 * shared overflowActionData when those items sit in the overflow menu; that data also drives the
 * overflow badge. Tooltips are queued through liveBroadcastTooltipsHelper and are skipped while
 * tooltipHelper is null.
 */
package io.wondrous.sns.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.annotation.IdRes
import androidx.annotation.RestrictTo
import androidx.recyclerview.widget.RecyclerView
import com.meetme.util.android.ui.TooltipCallbackAdapter
import com.meetme.util.android.ui.TooltipHelper
import de.renmezo.calrivex.R
import io.wondrous.sns.LiveBroadcastTooltipsHelper
import io.wondrous.sns.broadcast.StreamerTooltipsConfig
import io.wondrous.sns.ui.views.menu.OnMenuItemCompositeClickListener
import io.wondrous.sns.ui.views.menu.OnMenuPrepareCompositeListener
import io.wondrous.sns.ui.views.menu.SnsMenu
import io.wondrous.sns.ui.views.menu.SnsOverflowMenuActionData
import io.wondrous.sns.ui.views.menu.SnsOverflowPopupMenu
import io.wondrous.sns.util.extensions.orFalse
import io.wondrous.sns.views.DistributeLayout
import tooltip.TooltipAnimation
import tooltip.TooltipPosition
import sns.experimental.SnsFutureInternal
import io.wondrous.sns.tracking.SnsTracker
import guestbroadcast.GuestUserState

/**
 * The menu for the broadcaster's side
 */
@SnsFutureInternal
class SnsStreamerMenuView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : DistributeLayout(context, attrs) {

    /**
     * Chooses the overflow button icon in setOverflowButtonState: BOOST_ACTIVE while boosts are
     * active, REGULAR otherwise.
     */
    enum class OverflowBtnState {
        REGULAR,
        BOOST_ACTIVE,
    }

    /**
     * Set from outside and read only by updateOverflowBadge: while it is true, a badge is shown
     * only when forced.
     */
    @JvmField
    var menuVisible = false

    /**
     * Each tooltip method returns early while this is null, and its build lambda relies on that
     * check when it uses !! on this field.
     */
    var tooltipHelper: TooltipHelper? = null

    var tracker: SnsTracker? = null

    /**
     * Queues tooltips by id; while it is null, every tooltip request here is dropped.
     */
    var liveBroadcastTooltipsHelper: LiveBroadcastTooltipsHelper? = null

    /**
     * Never called directly; names and visibility changes reach it only through
     * menuListenerInternal.
     */
    var menuListener: SnsStreamerMenuListener? = null
    var onButtonsClickListener: OnStreamerMenuButtonsClickListener? = null

    /**
     * Inflates the layout before anything else. The property initializers below run after this
     * block in declaration order, so their findViewById calls depend on the views already
     * existing.
     */
    init {
        inflate(context, R.layout.sns_broadcast_streamer_menu, this)
    }

    /**
     * Passed to each overflow popup when it is built. Holds the guest icon level, the battles
     * request count and the waiting flag for items that live in the overflow menu, and feeds the
     * badge rule.
     */
    private val overflowActionData = SnsOverflowMenuActionData()
    val guestView: ImageView = findViewById(R.id.guestBtn)
    val nextDateSettingsView: View = findViewById(R.id.nextDateSettingsBtn)
    val nextDatePromptView: View = findViewById(R.id.nextDatePromptBtn)
    val nextDateView: ImageView = findViewById(R.id.nextDateBtn)
    /**
     * Its id is the only key used in menusById and popupsById.
     */
    val overflowView: SnsOverflowMenuButton = findViewById(R.id.sns_streamer_overflow_menu)
    private val battlesButton: BattlesVsButton = findViewById(R.id.battlesBtn)
    private val magicMenuView: View = findViewById(R.id.magicMenu)
    private val cameraView: View = findViewById(R.id.cmrBtn)
    private val leaderboardView: View = findViewById(R.id.leaderboardBtn)
    private val pollsView: View = findViewById(R.id.pollsBtn)
    private val levelView: View = findViewById(R.id.levelBtn)
    private val itemsView: View = findViewById(R.id.itemsBtn)
    private val challengesView: View = findViewById(R.id.challengesBtn)
    private val favoriteBlastView: View = findViewById(R.id.favoriteBlastBtn)
    private val muteView: View = findViewById(R.id.muteButton)
    private val editDescriptionView: View = findViewById(R.id.editDescription)
    private val giftAudioView: View = findViewById(R.id.giftAudio)
    private val streamerSettingsView: View = findViewById(R.id.streamerSettings)
    private val nextGuestView: View = findViewById(R.id.nextGuestBtn)
    private val nextGuestSettingsView: View = findViewById(R.id.nextGuestSettingsBtn)
    private val goalsView: View = findViewById(R.id.goalsBtn)
    private val editTagsView: View = findViewById(R.id.editTagsBtn)
    /**
     * Sits in front of menuListener. The enabled flag gates both calls, and lastVisible passes on
     * only real changes of popup visibility.
     */
    private val menuListenerInternal = object : SnsStreamerMenuListener {
        // Starts false, so a first report of false is not passed on.
        private var lastVisible = false
        private var enabled = true
        override fun onMenuItemSelected(menuName: String) {
            if (!enabled) {
                return
            }
            menuListener?.onMenuItemSelected(menuName)
        }

        override fun onPopupVisibilityChanged(visible: Boolean) {
            if (!enabled) {
                return
            }
            // Collapses repeats: the reports true, true, false reach menuListener as true, false.
            if (lastVisible != visible) {
                lastVisible = visible
                menuListener?.onPopupVisibilityChanged(visible)
            }
        }
    }

    fun interface OnStreamerMenuButtonsClickListener {
        fun onButtonClick(buttonName: String)
    }

    /**
     * Receives the menu name of each bar button or overflow item the streamer picks, plus the
     * overflow popup's visibility.
     */
    interface SnsStreamerMenuListener {
        /**
         * @param menuName a menu name such as the following. You should handle the case when new values are presented.
         *   "streamerSettings", "consumablesFeedback", "leaderboard", "camera", "nextDate", "nextDateSettings",
         *   "nextDatePrompts", "polls", "rank", "favoriteBlast", "mute", "giftAudio", "editDescription", "streamTagging",
         *   "battles", "items", "guest"
         */
        fun onMenuItemSelected(menuName: String)

        /**
         * Called with true when the overflow popup opens and with false when it is dismissed, but
         * only when the value changes.
         */
        fun onPopupVisibilityChanged(visible: Boolean)
    }

    /**
     * Composite that gets each picked overflow item before the item is turned into a menu name;
     * setOnButtonClickListener adds to it.
     */
    private val menuItemClickListener = OnMenuItemCompositeClickListener()
    /**
     * Composite that is handed the overflow menu just before each popup is built from it.
     */
    private val menuPrepareListener = OnMenuPrepareCompositeListener()

    /**
     * Keyed by view id; init stores one menu, under the overflow button's id.
     */
    private val menusById = mutableMapOf<Int, SnsMenu>()
    /**
     * Holds the overflow popup that was last opened, keyed by the same id; dismissPopups empties
     * it.
     */
    private val popupsById = mutableMapOf<Int, PopupWindow>()

    init {
        // A single listener for every button; onButtonClicked tells them apart by view id.
        val clickListener = OnClickListener { onButtonClicked(it) }
        with(menusById) {
            val overflowId = overflowView.id
            put(overflowId, SnsMenu(context, R.menu.sns_streamer_bottom_menu_overflow))
        }
        guestView.setOnClickListener(clickListener)
        battlesButton.setOnClickListener(clickListener)
        cameraView.setOnClickListener(clickListener)
        leaderboardView.setOnClickListener(clickListener)
        pollsView.setOnClickListener(clickListener)
        magicMenuView.setOnClickListener(clickListener)
        levelView.setOnClickListener(clickListener)
        itemsView.setOnClickListener(clickListener)
        challengesView.setOnClickListener(clickListener)
        overflowView.setOnClickListener(clickListener)
        muteView.setOnClickListener(clickListener)
        giftAudioView.setOnClickListener(clickListener)
        favoriteBlastView.setOnClickListener(clickListener)
        editDescriptionView.setOnClickListener(clickListener)
        streamerSettingsView.setOnClickListener(clickListener)
        nextDateView.setOnClickListener(clickListener)
        nextDateSettingsView.setOnClickListener(clickListener)
        nextDatePromptView.setOnClickListener(clickListener)
        nextGuestView.setOnClickListener(clickListener)
        nextGuestSettingsView.setOnClickListener(clickListener)
        goalsView.setOnClickListener(clickListener)
        editTagsView.setOnClickListener(clickListener)
    }

    /**
     * The overflow button opens the overflow menu; any other button is reported by its menu name.
     */
    private fun onButtonClicked(view: View) {
        if (view.id == overflowView.id) {
            showOverflowMenu()
        } else {
            // Ids with no name in getMenuNameForId are ignored.
            getMenuNameForId(view.id)?.let { menuListenerInternal.onMenuItemSelected(it) }
        }
    }

    /**
     * Shows the overflow menu under its button; a picked item closes it and is reported by its menu
     * name.
     */
    private fun showOverflowMenu() {
        // Nothing opens if no menu is stored under the overflow id.
        val menu = menusById[overflowView.id] ?: return
        // The prepare listeners see the menu before the popup is built from it.
        menuPrepareListener.onMenuPrepare(menu)
        // Closes any earlier popup first, so popupsById keeps at most one. The earlier popup's
        // dismiss listener then reports false before this one reports true.
        dismissPopups()
        val popup = SnsOverflowPopupMenu(context, menu, overflowActionData) { item ->
            dismissPopups()
            // The composite listener gets the raw item before its name is reported.
            menuItemClickListener.onMenuItemClick(item)
            getMenuNameForId(item.itemId)?.let { menuListenerInternal.onMenuItemSelected(it) }
        }
        // Dismissal by any route, including the dismissPopups call in the item handler, reports
        // false through the deduplicating listener.
        popup.setOnDismissListener { menuListenerInternal.onPopupVisibilityChanged(false) }
        popupsById[overflowView.id] = popup
        popup.showAsDropDown(overflowView)
        // Reported after the popup is shown; if visibility was already true, the internal listener
        // drops the repeat.
        menuListenerInternal.onPopupVisibilityChanged(true)
    }

    private fun setOverflowButtonState(state: OverflowBtnState) {
        val iconRes = when (state) {
            OverflowBtnState.REGULAR -> R.drawable.sns_ic_menu_overflow
            OverflowBtnState.BOOST_ACTIVE -> R.drawable.sns_ic_streamer_overflow_boost
        }
        overflowView.setImageResource(iconRes)
    }

    /**
     * Maps a menu name back to its bar view. Unknown names, and "consumablesFeedback", which has
     * no bar view here, return null.
     */
    fun getViewForMenuName(menuName: String): View? = when (menuName) {
        "streamerSettings" -> streamerSettingsView
        "leaderboard" -> leaderboardView
        "camera" -> cameraView
        "nextDate" -> nextDateView
        "nextDateSettings" -> nextDateSettingsView
        "nextDatePrompts" -> nextDatePromptView
        "polls" -> pollsView
        "rank" -> levelView
        "favoriteBlast" -> favoriteBlastView
        "overflow" -> overflowView
        "mute" -> muteView
        "giftAudio" -> giftAudioView
        "editDescription" -> editDescriptionView
        "items" -> itemsView
        "challenges" -> challengesView
        "streamTagging" -> editTagsView
        "nextGuest" -> nextGuestView
        "nextGuestSettings" -> nextGuestSettingsView
        "battles" -> battlesButton
        "guest" -> guestView
        "magicMenu" -> magicMenuView
        "goals" -> goalsView
        else -> null
    }

    /**
     * Returns true only if at least one popup was showing before the call: one open popup gives
     * true, and an already closed one gives false. The map is cleared either way, so
     * getOverflowMenuChallengesView finds nothing afterwards.
     */
    fun dismissPopups(): Boolean {
        val popupWindows = popupsById.values
        // Checked before dismissing, since dismiss changes isShowing.
        val shouldNotify = popupWindows.any { it.isShowing }
        popupWindows.forEach {
            it.dismiss()
        }
        popupsById.clear()
        return shouldNotify
    }

    /**
     * Searches only the overflow menu and returns null when no item has that id.
     */
    fun findMenuItem(itemId: Int): MenuItem? {
        val menu = menusById[overflowView.id] ?: return null
        return menu.items.toList().find { it.itemId == itemId }
    }

    /**
     * Whether the battles item is visible inside the overflow menu
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    fun isBattlesItemVisible(): Boolean {
        // The overflow item shares its id with the bar's battles button.
        val battlesItem = findMenuItem(R.id.battlesBtn)
        return battlesItem?.isVisible.orFalse()
    }

    /**
     * Whether the guest item is visible inside the overflow menu
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    fun isGuestItemVisible(): Boolean {
        val guestItem = findMenuItem(R.id.guestBtn)
        return guestItem?.isVisible.orFalse()
    }

    /**
     * Anchors to the overflow button when the battles item is in the overflow menu, otherwise to
     * the bar's battles button. The check runs inside the build lambda, not at the call.
     */
    internal fun showBattlesTooltip() {
        if (tooltipHelper == null) {
            return
        }

        liveBroadcastTooltipsHelper?.enqueueTooltip(
            R.id.sns_tooltip_battle_challenge,
            context,
            build = {
                tooltipHelper!!.newBuilderWithId(R.id.sns_tooltip_battle_challenge).apply {
                    withStyle(R.style.Sns_TooltipLayout)
                    val battlesItemView = if (isBattlesItemVisible()) {
                        overflowView
                    } else {
                        battlesButton
                    }
                    anchor(battlesItemView, TooltipPosition.TOP)
                    setHighlightTarget(true)
                    setText(resources.getString(R.string.sns_battles_tooltip))
                    expandHotspot(22)
                    setCloseDelay(5000L)
                }
            },
            callback = null
        )
    }

    /**
     * Same scheme as the battles tooltip, for the guest item, with its own tooltip id and a
     * shorter close delay.
     */
    internal fun showGuestNewRequestTooltip() {
        if (tooltipHelper == null) {
            return
        }

        liveBroadcastTooltipsHelper?.enqueueTooltip(
            R.id.sns_tooltip_new_guest_broadcast,
            context,
            build = {
                tooltipHelper!!.newBuilderWithId(R.id.sns_tooltip_new_guest_broadcast).apply {
                    withStyle(R.style.Sns_TooltipLayout)
                    val guestItemView = if (isGuestItemVisible()) {
                        overflowView
                    } else {
                        guestView
                    }
                    anchor(guestItemView, TooltipPosition.TOP)
                    setHighlightTarget(true)
                    setText(resources.getString(R.string.sns_tooltip_new_guest_broadcast_education))
                    expandHotspot(22)
                    setCloseDelay(3000L)
                }
            },
            callback = null
        )
    }

    /**
     * Finds the challenges icon inside the open overflow popup. The item's position among the
     * visible menu items is used as a child index in the popup's RecyclerView, so this only lines
     * up when the list shows those items in that order and the row is laid out. Every miss returns
     * null.
     */
    fun getOverflowMenuChallengesView(): View? {
        val id = overflowView.id
        val overflowPopup = popupsById[id]?.let {
            // showOverflowMenu is the only writer of popupsById, and it stores
            // SnsOverflowPopupMenu instances.
            it as SnsOverflowPopupMenu
        } ?: return null
        val overflowMenuView = overflowPopup.overflowView
        val visibleMenuItems = overflowMenuView.getVisibleMenuItems()
        val challengeItemIndex = visibleMenuItems.indexOfFirst { it.itemId == R.id.challengesBtn }
        if (challengeItemIndex != -1) {
            val popupMenuView = overflowPopup.contentView
            val listView = popupMenuView.findViewById<RecyclerView>(R.id.sns_menu_items_list)
            // getChildAt returns null for an index beyond the laid-out children.
            val challengeMenuView = listView.getChildAt(challengeItemIndex) ?: return null
            return challengeMenuView.findViewById(R.id.sns_menu_item_icon)
        }
        return null
    }

    /**
     * Queues the guest tooltip, then the next-guest tooltip, then the goals tooltip. The goals
     * tooltip is independent of the other two.
     */
    fun showTooltips(streamerTooltipsConfig: StreamerTooltipsConfig) {
        val displayGuestTooltips = streamerTooltipsConfig.showGuestIconTooltip
        val displayNextGuestTooltip = streamerTooltipsConfig.showNextGuestIconTooltip

        if (displayGuestTooltips && tooltipHelper != null) {
            liveBroadcastTooltipsHelper?.enqueueTooltip(
                R.id.sns_tooltip_guest_new_design,
                context,
                build = {
                    tooltipHelper!!.newBuilderWithId(R.id.sns_tooltip_guest_new_design).apply {
                        withStyle(R.style.Sns_TooltipLayout_Pink)
                        anchor(guestView, TooltipPosition.TOP)
                        setHighlightTarget(true)
                        setText(resources.getString(R.string.sns_guest_new_design_tooltip))
                        setAnimation(TooltipAnimation.DEFAULT, 4000L)
                    }
                },
                callback = TooltipCallbackAdapter({ _, _, _ ->
                    if (displayNextGuestTooltip) {
                        showNextGuestTooltip()
                    }
                }),
            )
        }
        // Guest and next-guest both wanted with a helper set: the callback above handles
        // next-guest. Guest false and next-guest true: it is requested now. Guest true with no
        // helper: it is requested here, and showNextGuestTooltip then returns early.
        if (displayNextGuestTooltip && !(displayGuestTooltips && tooltipHelper != null)) {
            showNextGuestTooltip()
        }

        if (streamerTooltipsConfig.showGoalsStreamerMenuTooltip && tooltipHelper != null) {
            liveBroadcastTooltipsHelper?.enqueueTooltip(
                R.id.sns_tooltip_goals,
                context,
                build = {
                    tooltipHelper!!.newBuilderWithId(R.id.sns_tooltip_goals).apply {
                        withStyle(R.style.Sns_TooltipLayout_Pink_Goals)
                        anchor(goalsView, TooltipPosition.TOP)
                        setHighlightTarget(true)
                        setText(resources.getString(R.string.sns_goals_streamer_menu_tooltip))
                        setAnimation(TooltipAnimation.DEFAULT, 4000L)
                    }
                },
                callback = null
            )
        }
    }

    /**
     * Anchors to the bar's next-guest button only, with no overflow check.
     */
    internal fun showNextGuestTooltip() {
        if (tooltipHelper == null) {
            return
        }
        liveBroadcastTooltipsHelper?.enqueueTooltip(
            R.id.sns_tooltip_next_guest,
            context,
            build = {
                tooltipHelper!!.newBuilderWithId(R.id.sns_tooltip_next_guest).apply {
                    withStyle(R.style.Sns_TooltipLayout_Pink)
                    anchor(nextGuestView, TooltipPosition.TOP)
                    setHighlightTarget(true)
                    setText(resources.getString(R.string.sns_next_guest_streamer_icon_tooltip))
                    setAnimation(TooltipAnimation.DEFAULT, 4000L)
                }
            },
            callback = null
        )
    }

    /**
     * The overflow badge is needed for guest icon level 1 or any pending battles request.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    internal fun updateOverflowBadge(forceDisplay: Boolean) {
        // A badge is needed when guestIconLevel is 1 or there are pending battles requests, such
        // as a count of 2.
        val haveBadge = (overflowActionData.guestIconLevel == 1) ||
            (overflowActionData.battlesRequestsCount > 0)

        // With a badge needed, menuVisible true and forceDisplay false, neither branch runs and
        // the badge is left as it was.
        when {
            !haveBadge -> overflowView.hideBadge()
            !menuVisible || forceDisplay -> overflowView.showBadge()
        }
    }

    /**
     * Closes popups when the view leaves the window, so none stays anchored to it.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        dismissPopups()
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    fun setBattlesRequestsCount(count: Int) {
        if (isBattlesItemVisible()) {
            overflowActionData.battlesRequestsCount = count
            updateOverflowBadge(false)
        } else {
            battlesButton.setBadgeCount(count)
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    fun setBattlesWaitingIndicator(isWaiting: Boolean) {
        if (isBattlesItemVisible()) {
            // Only stored in the overflow data; unlike the request count, it does not refresh the
            // badge.
            overflowActionData.battlesWaitingIndicator = isWaiting
        } else {
            battlesButton.setWaitingIndicator(isWaiting)
        }
    }

    /**
     * Shows/hides 'Consumables Feedback' menu item.
     */
    fun setBoostsActive(isActive: Boolean) {
        // Switches the overflow icon and shows the consumablesFeedback item only while boosts are
        // active.
        val newState = if (isActive) OverflowBtnState.BOOST_ACTIVE else OverflowBtnState.REGULAR
        setOverflowButtonState(newState)
        findMenuItem(R.id.consumablesFeedbackBtn)?.isVisible = isActive
    }

    /**
     * Updates the overflow item when it exists, and always updates the bar button, so either
     * placement shows the current state.
     */
    fun setGiftAudioItemChecked(audioOn: Boolean) {
        val item = findMenuItem(R.id.giftAudio)
        if (item != null) {
            val itemTitle = if (audioOn) {
                R.string.sns_gift_audio_on
            } else {
                R.string.sns_gift_audio_off
            }

            item.title = resources.getString(itemTitle)
            item.isChecked = audioOn
        }
        giftAudioView.isSelected = audioOn
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    fun setGuestViewState(state: GuestUserState) {
        if (isGuestItemVisible()) {
            overflowActionData.guestIconLevel = state.ordinal
            updateOverflowBadge(false)
        } else {
            guestView.setImageLevel(state.ordinal)
        }
    }

    /**
     * Same dual update as gift audio: the overflow item's title and check mark, plus the bar
     * button's selected state.
     */
    fun setMuteMenuItemChecked(isChecked: Boolean) {
        val item = findMenuItem(R.id.muteButton)
        if (item != null) {
            item.setTitle(
                if (isChecked) {
                    R.string.sns_mute_on
                } else {
                    R.string.sns_mute_off
                }
            )
            item.isChecked = isChecked
        }
        muteView.isSelected = isChecked
    }

    /**
     * Stores the listener, and each call adds one more MenuButtonClickListener wrapping this view
     * to the item composite.
     */
    fun setOnButtonClickListener(listener: OnStreamerMenuButtonsClickListener) {
        onButtonsClickListener = listener
        menuItemClickListener.listeners.add(MenuButtonClickListener(this))
    }

    /**
     * Turns names into view ids, with unknown names becoming 0, and reorders the overflow menu. It
     * also hides the badge and gives the battles item a new BattlesVsButton as its action view.
     */
    fun setOverflowOrder(order: List<String>) {
        val ids = order.map { getViewForMenuName(it)?.id ?: 0 }
        menusById[overflowView.id]?.reorder(ids)
        overflowView.hideBadge()
        findMenuItem(R.id.battlesBtn)?.actionView = BattlesVsButton(context)
    }

    /**
     * Both INVISIBLE and GONE close any open popup.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility != VISIBLE) {
            dismissPopups()
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0

        /**
         * Returns null for a null id or any unknown id. Names match getViewForMenuName, plus
         * "consumablesFeedback", which has no view there.
         */
        @JvmStatic
        fun getMenuNameForId(@IdRes id: Int?): String? = when (id) {
            null -> null
            R.id.streamerSettings -> "streamerSettings"
            R.id.consumablesFeedbackBtn -> "consumablesFeedback"
            R.id.leaderboardBtn -> "leaderboard"
            R.id.battlesBtn -> "battles"
            R.id.magicMenu -> "magicMenu"
            R.id.guestBtn -> "guest"
            R.id.cmrBtn -> "camera"
            R.id.nextDateBtn -> "nextDate"
            R.id.nextDateSettingsBtn -> "nextDateSettings"
            R.id.nextDatePromptBtn -> "nextDatePrompts"
            R.id.pollsBtn -> "polls"
            R.id.levelBtn -> "rank"
            R.id.sns_streamer_overflow_menu -> "overflow"
            R.id.favoriteBlastBtn -> "favoriteBlast"
            R.id.muteButton -> "mute"
            R.id.giftAudio -> "giftAudio"
            R.id.editDescription -> "editDescription"
            R.id.itemsBtn -> "items"
            R.id.challengesBtn -> "challenges"
            R.id.nextGuestBtn -> "nextGuest"
            R.id.nextGuestSettingsBtn -> "nextGuestSettings"
            R.id.goalsBtn -> "goals"
            R.id.editTagsBtn -> "streamTagging"
            R.id.battlesBtn -> "battles"
            else -> null
        }
    }
}

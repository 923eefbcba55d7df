/*
 * Rearranges a broadcast screen between host-only, single-guest, multi-guest and
 * next-date/next-guest layouts by applying one of several preloaded ConstraintSets to its own
 * children. It also sets the z-order and frame alpha of the host and guest video containers. After
 * inflation, onFinishInflate binds the child views and snapshots the inflated layout as the
 * default set, and only then do applyMode and setGuestName do anything. applyMode records the
 * chosen set in currentSet, and setGuestName edits the large-guest set and re-applies it only
 * while that set is showing. The mute icon fades through an animator kept in a view tag so a newer
 * fade can cancel an older one.
 */
package io.wondrous.sns.broadcast.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.animation.Animator
import android.view.View
import com.meetme.util.android.AnimationUtils
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.transition.Fade
import androidx.transition.TransitionManager
import com.meetme.util.androidx.constraintlayout.loadConstraintSet
import com.squareup.phrase.Phrase
import de.renmezo.calrivex.R
import io.wondrous.sns.broadcast.BroadcastMode
import io.wondrous.sns.data.model.SnsBadgeTier
import io.wondrous.sns.data.model.broadcast.guest.GuestDisplay
import io.wondrous.sns.util.extensions.applyFlag
import kotlin.math.roundToInt

class BroadcastModeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Read only when a single-guest mode is applied, so changing it leaves the large gift icon as
     * it is until the next applyMode call.
     */
    var showViewerGiftIcon: Boolean = false

    /** Whether the host's name shows over the host video (its view is not hidden by the layout). */
    val showHostName: Boolean
        get() = hostNameView.visibility == View.VISIBLE

    private lateinit var hostVideoContainer: SnsVideoContainerLayout
    /** The host's name over the host video; the page writes it while it [showHostName]. */
    lateinit var hostNameView: TextView
    lateinit var guestNameLargeView: TextView
    lateinit var giftIconLargeView: View
    private lateinit var contestsContainer: View
    internal lateinit var muteIco: View

    /**
     * The "right" padding is also used as the left padding when no tier badge is drawn, so the
     * name stays centred.
     */
    private val guestNamePaddingRight = context.resources.getDimensionPixelSize(R.dimen.sns_guest_vip_name_padding_default)
    private val guestNamePaddingLeft = context.resources.getDimensionPixelSize(R.dimen.sns_guest_vip_name_padding_left)
    private val guestNameDrawablePadding = context.resources.getDimensionPixelSize(R.dimen.sns_guest_vip_name_padding_drawable)

    /**
     * Set in onFinishInflate; before that the lateinit views are unbound, so applyMode and
     * setGuestName return without doing anything.
     */
    private var initialized = false
    /**
     * Empty until onFinishInflate clones the inflated layout into it, so Default mode puts the
     * children back where the XML placed them.
     */
    private val defaultModeSet = ConstraintSet()
    private val smallGuestSet = ConstraintSet().apply {
        loadConstraintSet(context, R.layout.sns_broadcast_mode_small_set)
    }
    private val mediumGuestSet = ConstraintSet().apply {
        loadConstraintSet(context, R.layout.sns_broadcast_mode_medium_set)
    }
    private val largeGuestSet = ConstraintSet().apply {
        loadConstraintSet(context, R.layout.sns_broadcast_mode_large_set)
    }
    private val twoGuestsSet = ConstraintSet().apply {
        loadConstraintSet(context, R.layout.sns_multi_guest_2_guests_view)
    }
    private val threeGuestsSet = ConstraintSet().apply {
        loadConstraintSet(context, R.layout.sns_multi_guest_3_guests_view)
    }
    private val fourGuestsSet = ConstraintSet().apply {
        loadConstraintSet(context, R.layout.sns_multi_guest_4_guests_view)
    }
    private val nextDateSet = ConstraintSet().apply {
        loadConstraintSet(context, R.layout.sns_broadcast_mode_next_date_set)
    }
    private val nextGuestSet = ConstraintSet().apply {
        loadConstraintSet(context, R.layout.sns_broadcast_mode_next_guest_set)
    }

    /**
     * The set last applied by applyMode; Battle and Poll leave it unchanged, and setGuestName
     * compares it with largeGuestSet to decide whether to re-apply.
     */
    private var currentSet: ConstraintSet = defaultModeSet
    private val allSets = arrayOf(
        defaultModeSet,
        smallGuestSet,
        mediumGuestSet,
        largeGuestSet,
        twoGuestsSet,
        threeGuestsSet,
        fourGuestsSet,
        nextDateSet,
        nextGuestSet
    )

    /**
     * Written before the layout switch, so Battle or Poll is recorded even though the layout
     * stays. A MultiGuest count that throws is also recorded, because it is written before the
     * throw.
     */
    var currentMode: BroadcastMode = BroadcastMode.Default
        private set

    fun applyMode(mode: BroadcastMode) {
        if (!initialized) {
            return
        }
        currentMode = mode
        when (mode) {
            BroadcastMode.Default -> {
                // Only the switch back to Default is animated, with a fade; every other mode
                // applies its set at once.
                TransitionManager.beginDelayedTransition(this, Fade())
                currentSet = defaultModeSet
                currentSet.applyTo(this)
                // In the default layout the guest surface is placed over the host surface, and the
                // host frame background is hidden.
                findViewById<SnsVideoContainerLayout>(R.id.sns_guest_view).zOrderMediaOverlay = true
                hostVideoContainer.zOrderMediaOverlay = false
                hostVideoContainer.videoFrameAlpha = 0f
            }
            is BroadcastMode.SingleGuest -> {
                currentSet = when (mode.display) {
                    GuestDisplay.SMALL -> smallGuestSet
                    GuestDisplay.MEDIUM -> mediumGuestSet
                    GuestDisplay.LARGE -> largeGuestSet
                }
                currentSet.applyTo(this)
                // Example: with a large guest, the guest surface is not an overlay, the host
                // surface is, and the host frame is fully opaque. With a small or medium guest,
                // all three are reversed.
                val isLargeGuest = mode.isLarge
                findViewById<SnsVideoContainerLayout>(R.id.sns_guest_view).zOrderMediaOverlay = !isLargeGuest
                hostVideoContainer.zOrderMediaOverlay = isLargeGuest
                hostVideoContainer.videoFrameAlpha = if (isLargeGuest) 1f else 0f

                guestNameLargeView.applyFlag(isLargeGuest)
                giftIconLargeView.applyFlag(isLargeGuest && showViewerGiftIcon)
            }
            is BroadcastMode.MultiGuest -> {
                // Only 2, 3 or 4 guests have a layout; a count of 1 or 5 throws
                // IllegalStateException after the set has already been swapped out.
                currentSet = when (mode.guestCount) {
                    2 -> twoGuestsSet
                    3 -> threeGuestsSet
                    4 -> fourGuestsSet
                    else -> throw IllegalStateException("Invalid number of guests = ${mode.guestCount} for multi-guest ")
                }

                currentSet.applyTo(this)
                // The surface z-order flags are not touched here, so they keep whatever the
                // previous mode left.
                hostVideoContainer.videoFrameAlpha = 1f
            }
            is BroadcastMode.NextDate -> {
                currentSet = nextDateSet
                currentSet.applyTo(this)
            }
            is BroadcastMode.NextGuest -> {
                currentSet = nextGuestSet
                currentSet.applyTo(this)
            }
            // battles and polls keep the current layout
            BroadcastMode.Battle, is BroadcastMode.Poll -> Unit
        }
    }

    /**
     * Builds the large-guest caption from the format string, or hides it when name is null, and
     * adds a tier badge only when displayGem is true and the tier is not TIER_NONE.
     */
    fun setGuestName(badgeTier: SnsBadgeTier, name: String?, displayGem: Boolean) {
        if (!initialized) {
            return
        }
        var text: CharSequence? = null
        if (name != null) {
            val formatter = Phrase.from(context, R.string.sns_guest_large_layout_name_format)
            // keep the name on one line by using non-breaking spaces
            formatter.put("name", name.replace(' ', '\u00a0'))
            text = formatter.format()
        }
        // The visibility goes into largeGuestSet rather than onto the view, so it shows the next
        // time that set is applied; the check further down applies it now if the large layout is
        // already showing.
        val visibility = if (text == null) View.GONE else View.VISIBLE
        largeGuestSet.setVisibility(R.id.sns_guest_large_layout_name, visibility)

        // Without a badge, the compound drawable is removed and the badge's left padding is
        // replaced by the right padding.
        if (!displayGem || badgeTier == SnsBadgeTier.TIER_NONE) {
            guestNameLargeView.setCompoundDrawables(null, null, null, null)
            guestNameLargeView.setPadding(guestNamePaddingRight, 0, guestNamePaddingRight, 0)
        } else {
            when (badgeTier) {
                SnsBadgeTier.TIER_1 -> setGuestNameLargeViewDrawable(R.drawable.sns_ic_bc_vip_tier_1)
                SnsBadgeTier.TIER_2 -> setGuestNameLargeViewDrawable(R.drawable.sns_ic_bc_vip_tier_2)
                SnsBadgeTier.TIER_3 -> setGuestNameLargeViewDrawable(R.drawable.sns_ic_bc_vip_tier_3)
                SnsBadgeTier.TIER_4 -> setGuestNameLargeViewDrawable(R.drawable.sns_ic_bc_vip_tier_4)
                else -> {}
            }
        }

        // Re-applying only the large set keeps other layouts from being disturbed by a name change
        // made while they are showing.
        if (currentSet == largeGuestSet) {
            currentSet.applyTo(this)
        }
        guestNameLargeView.text = text
    }

    private fun setGuestNameLargeViewDrawable(@DrawableRes id: Int) {
        // The !! throws if the drawable resource can't be loaded.
        val tierDrawable: Drawable = ContextCompat.getDrawable(context, id)!!
        // setCompoundDrawables uses the drawable's own bounds, so they must be set here from the
        // dimension resources, each rounded to whole pixels.
        tierDrawable.setBounds(
            0,
            0,
            resources.getDimension(R.dimen.sns_guest_vip_name_drawable_width).roundToInt(),
            resources.getDimension(R.dimen.sns_guest_vip_name_drawable_height).roundToInt()
        )
        guestNameLargeView.setCompoundDrawables(tierDrawable, null, null, null)
        guestNameLargeView.setPadding(
            guestNamePaddingLeft,
            0,
            guestNamePaddingRight,
            0
        )
        guestNameLargeView.compoundDrawablePadding = guestNameDrawablePadding
    }

    /**
     * Fades the streamer's mute icon in or out; a fade still running is cancelled first.
     */
    fun changeMuteIcoVisibility(visible: Boolean) {
        (muteIco.getTag(R.id.view_tag_animator) as? Animator)?.cancel()
        val animator = AnimationUtils.createVisibilityAnimator(if (visible) View.VISIBLE else View.GONE, muteIco, MUTE_ICO_FADE_MILLIS)
        animator.addListener(MuteIcoAnimatorListener(this))
        // The tag is written after the cancel above. Cancelling runs the old animator's listener,
        // which clears the tag, so storing the new animator first would have it wiped.
        muteIco.setTag(R.id.view_tag_animator, animator)
        animator.start()
    }

    override fun getChildDrawingOrder(childCount: Int, i: Int): Int {
        return super.getChildDrawingOrder(childCount, i)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        initialized = true
        hostVideoContainer = findViewById(R.id.sns_videoContainer)
        hostVideoContainer.videoFrameAlpha = 0f
        hostNameView = findViewById(R.id.sns_video_host_name)
        guestNameLargeView = findViewById(R.id.sns_guest_large_layout_name)
        giftIconLargeView = findViewById(R.id.sns_guest_large_layout_gift)
        contestsContainer = findViewById(R.id.sns_contests_container)
        muteIco = findViewById(R.id.sns_sound_mute_icon)
        // Must run after the views exist, since clone copies the constraints of the current
        // children.
        defaultModeSet.clone(this)
    }

    private companion object {
        const val MUTE_ICO_FADE_MILLIS = 200L
    }
}

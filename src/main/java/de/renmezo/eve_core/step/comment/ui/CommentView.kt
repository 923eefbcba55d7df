/*
 * A themed comment row that shows the author's avatar or a colored initial, the message, a
 * relative timestamp, a like score and a heart toggle, plus reply, load-more-replies and
 * bottom-menu actions. The owner fills it through setter calls and registers callbacks; the view
 * only forwards comment ids or reactions to those callbacks and never changes the data itself. The
 * init block inflates the layout and applies theme colors and typography; the lazy child views
 * resolve only after that inflation. Liking plays a Lottie animation first and reports the
 * reaction only when it ends.
 */
package de.renmezo.eve_core.step.comment.ui

import android.animation.Animator
import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import com.airbnb.lottie.LottieAnimationView
import de.renmezo.eve_core.ui.designsystem.DesignSystem
import de.renmezo.eve_core.ui.util.GlideUtils
import de.renmezo.eve_core.ui.util.Icons
import de.renmezo.eve_core.ui.util.ShapeUtils
import de.renmezo.eve_core.ui.util.applyColorFilter
import de.renmezo.eve_core.ui.util.dp
import de.renmezo.eve_core.ui.util.dpToPx
import de.renmezo.eve_core.voting.ui.findThemeId
import de.renmezo.calrivex.R
import java.util.Date
import java.util.concurrent.TimeUnit
import de.renmezo.eve_core.model.CommentReaction

class CommentView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Each child lookup runs on first access, which comes after init has inflated widget_comment
     * into this view, so findViewById can find the ids.
     */
    private val author: TextView by lazy { findViewById<TextView>(R.id.comment_author_name) }
    private val message: TextView by lazy { findViewById<TextView>(R.id.comment_message) }
    private val profileImage: ImageView by lazy { findViewById<ImageView>(R.id.comment_author_image) }
    private val profileImageFallback: ImageView by lazy { findViewById<ImageView>(R.id.comment_author_image_fallback) }
    private val profileAuthorNameFallback: TextView by lazy { findViewById<TextView>(R.id.comment_author_abbreviation) }
    private val score: TextView by lazy { findViewById<TextView>(R.id.comment_score) }
    private val menuContainer: FrameLayout by lazy { findViewById<FrameLayout>(R.id.comment_menu_container) }
    private val menu: ImageView by lazy { findViewById<ImageView>(R.id.comment_menu) }
    private val highlightContainer: FrameLayout by lazy { findViewById<FrameLayout>(R.id.comment_highlight) }
    private val heartClickContainer: FrameLayout by lazy { findViewById<FrameLayout>(R.id.comment_heart_container) }
    private val heartButton: ImageButton by lazy { findViewById<ImageButton>(R.id.comment_heart_icon) }
    private val animationView: LottieAnimationView by lazy { findViewById<LottieAnimationView>(R.id.comment_animation_view) }
    private val replyView: TextView by lazy { findViewById<TextView>(R.id.comment_reply) }
    private val repliesText: TextView by lazy { findViewById<TextView>(R.id.comment_more_replies_text) }

    /**
     * Initializers run in source order before the init block at the end of the class, so
     * designSystem and every listener field are already set when init uses them.
     */
    private val designSystem = DesignSystem.instance!!
    /**
     * Filled in init with the ten palette shades; setAuthorAvatar indexes into it by authorId.
     */
    private lateinit var authorColors: List<String>

    private var commentId: String? = null
    private var isReply = false
    /**
     * Null means ownership was never set; showBottomMenu treats it the same as false.
     */
    private var owned: Boolean? = null
    /**
     * Assigning this directly does not refresh the heart; setUserReaction assigns it and redraws.
     */
    var reaction: CommentReaction? = null
    
    private var deleteClickListener: (() -> Unit)? = null
    private var loadMoreCommentsListener: ((String) -> Unit)? = null
    private var replyListener: ((String) -> Unit)? = null
    private var reactionClickListener: ((CommentReaction?) -> Unit)? = null

    fun setComment(text: String) {
        message.text = text
    }

    fun setUserVote(vote: Int) {
        message.text = "$vote"
    }

    fun setCommentId(commentId: String) {
        this.commentId = commentId
    }

    /**
     * Replies get a 24dp left indent and no reply action. Call this before setHasMoreMessage,
     * which reads isReply, and before setAllowReplies if both are used, since this overwrites the
     * reply view's visibility.
     */
    fun setIsReply(isReply: Boolean) {
        this.isReply = isReply
        if (isReply) {
            setPadding(dpToPx(24), 0, 0, 0)
            replyView.visibility = View.GONE
        } else {
            replyView.visibility = View.VISIBLE
            setPadding(0, 0, 0, 0)
        }
    }

    fun setAllowReplies(allows: Boolean) {
        replyView.visibility = if (allows) View.VISIBLE else View.GONE
    }

    fun setLoadMoreCommentsListener(function: (String) -> Unit) {
        this.loadMoreCommentsListener = function
    }

    fun setReplyListenerListener(function: (String) -> Unit) {
        this.replyListener = function
    }

    /**
     * The replies link shows only on top-level comments with a nonzero count, e.g. 3 on a
     * non-reply shows the screen_comment_has_replies text with 3.
     */
    fun setHasMoreMessage(numMessages: Int) {
        if (numMessages != 0 && !isReply) {
            repliesText.visibility = View.VISIBLE
            repliesText.text = resources.getString(R.string.screen_comment_has_replies, numMessages)
        } else {
            repliesText.visibility = View.GONE
        }
    }

    fun setLikeScore(scoreVal: Int) {
        score.text = "$scoreVal"
    }

    /**
     * For "latestUserComment" the highlight fades in over 200 ms; the fade-out is posted 2000 ms
     * later and takes 1000 ms. Other option strings are ignored.
     */
    fun setOptions(options: List<String>) {
        if(options.contains("latestUserComment")) {
            highlightContainer.animate().alpha(1F).setDuration(200).start()
            highlightContainer.postDelayed({ fadeOutHighlight() }, 2000)
        }
    }

    fun setOwner(isOwned: Boolean) {
        owned = isOwned
    }

    fun setDeleteClickListener(function: () -> Unit){
        deleteClickListener = function
    }

    fun setUserReaction(userReaction: CommentReaction?) {
        reaction = userReaction
        updateReactionUi()
    }

    private var reportClickListener: (() -> Unit)? = null
    
    fun setReportClickListener(function: () -> Unit) {
        this.reportClickListener = function
    }
    
    /**
     * Heart click handlers are attached only here, so until this is called, taps on the heart do
     * nothing. Both the button and its container end up in toggleLike.
     */
    fun setReactionClickListener(function: (CommentReaction?) -> Unit) {
        reactionClickListener = function
        heartButton.expandTouchArea(64F)
        heartButton.setOnClickListener { toggleLike() }
        heartClickContainer.expandTouchArea(60F)
        heartClickContainer.setOnClickListener { performHeartClick() }

    }

    /**
     * timestamp is in seconds and is scaled to milliseconds; null counts as now and shows the
     * "just" text. Example: a 90-minute difference gives minutes 90 and hours 1, so it takes the
     * hours branch with 1. Exactly 24 hours still shows hours; 25 hours shows 1 day.
     */
    fun setTimestamp(text: String, timestamp: Long?) {
        val createdDate = if(timestamp != null) Date(timestamp*1000) else Date()
        val diff = Date().time - createdDate.time

        val minutes = TimeUnit.MILLISECONDS.toMinutes(diff)
        val hours = TimeUnit.MILLISECONDS.toHours(diff)
        val days = TimeUnit.MILLISECONDS.toDays(diff)

        val time = when {
            minutes <= 1 -> resources.getString(R.string.comment_time_just)
            hours < 1 -> resources.getQuantityString(R.plurals.comment_time_minutes, minutes.toInt(), minutes)
            hours <= 24 -> resources.getQuantityString(R.plurals.comment_time_hours, hours.toInt(), hours)
            days <= 366 -> resources.getQuantityString(R.plurals.comment_time_days, days.toInt(), days)
            else -> {
                // Past 366 days, years are whole 365-day blocks, e.g. 400 days gives 1 year.
                val years = days / 365
                resources.getQuantityString(R.plurals.comment_time_years, years.toInt(), years)
            }
        }

        author.text = context.getString(R.string.comment_info, text, time)
    }

    /**
     * With no image URL, a colored ring with the first character of the author name stands in for
     * the photo; an empty name leaves the initial blank.
     */
    fun setAuthorAvatar(imageUrl: String?, author: String, authorId: String) {
        if (imageUrl == null) {
            // pick a stable fallback color derived from the author id
            val hashedColorIdx = authorId.toByteArray().sum() % authorColors.size

            val color = DesignSystem.resolveColor(designSystem, authorColors[hashedColorIdx])
            profileImageFallback.setImageDrawable(ShapeUtils.createStrokedShape(color,
                    2.dp(context), null))
            profileAuthorNameFallback.text = author.firstOrNull()?.toString() ?: ""

            profileImageFallback.visibility = View.VISIBLE
            profileAuthorNameFallback.visibility = View.VISIBLE
            profileImage.visibility = View.GONE

        } else {
            profileImageFallback.visibility = View.GONE
            profileAuthorNameFallback.visibility = View.GONE
            profileImage.visibility = View.VISIBLE

            // Appends a fixed path and a width of 144 to the given base URL before loading it with
            // Glide.
            val url = "$imageUrl/profile:original?w=144"
            GlideUtils.loadImage(profileImage, url)
        }
    }

    private fun fadeOutHighlight() {
        highlightContainer.animate().alpha(0F).setDuration(1000).start()
    }

    /**
     * AppCompatActivity is checked first because an Activity is itself a ContextThemeWrapper;
     * other wrappers are unwrapped through baseContext until an activity is found. Any other
     * context type ends the search with null, and then no menu is shown.
     */
    fun findFragmentManager(ctx: Context?): FragmentManager? {
        return when (ctx) {
            is AppCompatActivity -> ctx.supportFragmentManager
            is ContextThemeWrapper -> findFragmentManager(ctx.baseContext)
            else -> null
        }
    }

    fun showBottomMenu() {
        findFragmentManager(context)?.let {
            // Missing delete or report callbacks are replaced with no-ops, so the menu always gets
            // non-null actions.
            BottomCommentMenu(owned == true, deleteClickListener ?: {}, reportClickListener ?: {})
                    .show(it, BottomCommentMenu::class.java.simpleName)
        }
    }

    /**
     * Routes container taps through the heart button's own click listener so both paths share
     * toggleLike.
     */
    private fun performHeartClick() {
        heartButton.callOnClick()
    }

    /**
     * Switches between Likes and none. A new like is reported to reactionClickListener only after
     * the animation ends; clearing a like reports null at once. A Dislikes reaction also becomes
     * Likes here.
     */
    private fun toggleLike() {
        reaction = if(reaction == CommentReaction.Likes) null else CommentReaction.Likes

        updateReactionUi()

        if(reaction == CommentReaction.Likes) {
            val theme = designSystem.getTheme(findThemeId())
            val tintColor = DesignSystem.resolveColor(designSystem, theme.colors.palette.base.v50)
            animationView.applyColorFilter(tintColor)
            animationView.playAnimation()
            animationView.visibility = View.VISIBLE
            // Listeners from earlier likes are removed first so each animation end runs
            // onConfettiEnd from one listener only.
            animationView.removeAllAnimatorListeners()
            animationView.addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                    // irgnore
                }
                // Both end overloads are overridden because the framework may call either; the
                // visibility check in onConfettiEnd keeps the callback to one call per animation.
                override fun onAnimationEnd(animation: Animator) {
                    onConfettiEnd()
                }

                override fun onAnimationEnd(animation: Animator, isReverse: Boolean) {
                    onConfettiEnd()
                }

                override fun onAnimationCancel(animation: Animator) {
                    // irgnore
                }
                override fun onAnimationStart(animation: Animator) {
                    // irgnore
                }

                override fun onAnimationStart(animation: Animator, isReverse: Boolean) {
                    // irgnore
                }
            })
        } else {
            reactionClickListener?.invoke(reaction)
        }
    }

    /**
     * Hiding the view marks this animation as handled, so a second end callback does nothing. If
     * the like was cleared while the animation ran, the null was already reported by toggleLike
     * and nothing more is sent.
     */
    private fun onConfettiEnd() {
        if(animationView.visibility == View.VISIBLE) {
            animationView.visibility = View.GONE
            if(reaction != null) {
                reactionClickListener?.invoke(reaction)
            }
        }
    }

    /**
     * Only Likes gets the active heart at full emphasis; the other two cases draw the inactive
     * heart at medium emphasis. All three give the score the same selected color. init calls this
     * once so the heart is drawn before any reaction is set.
     */
    fun updateReactionUi() {
        val theme = designSystem.getTheme(findThemeId())
        val defaultColorPrimary = DesignSystem.parseColorWithOpacity(theme.styles.modal.textColor.default, theme.emphasis.full)
        val defaultColor = DesignSystem.parseColorWithOpacity(theme.styles.modal.textColor.default, theme.emphasis.medium)
        when(reaction) {
            CommentReaction.Likes -> {
                println("""REACTION ${message.text} ${true}""")
                updateHeartIcon(defaultColorPrimary, true)
                DesignSystem.setTextColor(score, theme.colors.selected.base.default, theme.emphasis.high)
            }
            CommentReaction.Dislikes -> {
                updateHeartIcon(defaultColor, false)
                DesignSystem.setTextColor(score, theme.colors.selected.base.default, theme.emphasis.high)
            }
            else -> {
                println("""REACTION ${message.text} ${false}""")
                updateHeartIcon(defaultColor, false)
                DesignSystem.setTextColor(score, theme.colors.selected.base.default, theme.emphasis.high)
            }
        }
    }

    fun updateHeartIcon(@ColorInt color: Int, isLike: Boolean) {
        heartButton.setImageResource(Icons.getIconRes(if (isLike) Icons.Type.like_active
        else Icons.Type.like_inactive))
        // MULTIPLY tints the icon by multiplying its pixels with the color.
        heartButton.setColorFilter(color, PorterDuff.Mode.MULTIPLY)
    }

    init {
        // Must come first: every lazy child view below is looked up in this inflated layout.
        View.inflate(context, R.layout.widget_comment, this)

        val themeId = findThemeId()
        val theme = designSystem.getTheme(themeId)
        setBackgroundColor(DesignSystem.resolveColor(designSystem, theme.styles.modal.backgroundColor.subtle))
        DesignSystem.applyBackground(highlightContainer, theme.styles.modal.backgroundColor.default)
        DesignSystem.applyTypography(author, theme.styles.bodytext.tiny)
        DesignSystem.setTextColor(author, theme.styles.modal.textColor.default, theme.emphasis.medium)
        DesignSystem.applyTypography(message, theme.styles.bodytext.small)
        DesignSystem.setTextColor(message, theme.styles.modal.textColor.default, theme.emphasis.high)
        DesignSystem.applyTypography(score, theme.styles.bodytext.tiny)
        DesignSystem.setTextColor(score, theme.styles.modal.textColor.default, theme.emphasis.medium)
        DesignSystem.applyTypography(replyView, theme.styles.bodytext.tiny)
        DesignSystem.setTextColor(replyView, theme.styles.modal.textColor.default, theme.emphasis.medium)
        DesignSystem.applyTypography(profileAuthorNameFallback, theme.styles.bodytext.tiny)
        DesignSystem.setTextColor(profileAuthorNameFallback, theme.styles.modal.textColor.subtle, theme.emphasis.full)
        menu.setColorFilter(DesignSystem.parseColorWithOpacity(theme.styles.modal.textColor.default, theme.emphasis.medium), PorterDuff.Mode.MULTIPLY)
        updateReactionUi()
        menuContainer.setOnClickListener { showBottomMenu() }
        menu.setOnClickListener { showBottomMenu() }
        authorColors = listOf(
                theme.colors.palette.base.v50,
                theme.colors.palette.base.v100,
                theme.colors.palette.base.v200,
                theme.colors.palette.base.v300,
                theme.colors.palette.base.v400,
                theme.colors.palette.base.v500,
                theme.colors.palette.base.v600,
                theme.colors.palette.base.v700,
                theme.colors.palette.base.v800,
                theme.colors.palette.base.v900)
        DesignSystem.setTextColor(repliesText, theme.styles.modal.textColor.default, theme.emphasis.medium)
        DesignSystem.applyTypography(repliesText, theme.styles.bodytext.tiny)

        // Both actions need commentId; if it was never set, taps do nothing, and a null listener
        // likewise turns the tap into a no-op.
        repliesText.setOnClickListener { commentId?.let { loadMoreCommentsListener?.invoke(it) } }

        replyView.setOnClickListener { commentId?.let { replyListener?.invoke(it) } }
    }
}

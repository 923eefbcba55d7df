/*
 * Shows a step's comment list as a themed ConstraintLayout, with a text box for writing, replying
 * to, reporting, deleting and reacting to comments. Each new ScreenState.CommentState goes through
 * render. Render restyles the views from the design-system theme and rewires the listeners. It
 * then either rebuilds the list or, when a page load is pending, appends only the new comments.
 * User actions never edit the list directly: they go to the UI mediator or the voting client API,
 * and new content arrives through a later render call. The fields state, loading and replyComment
 * carry data between render, the scroll listener, the adapter callback and the send button.
 */
package de.renmezo.eve_core.step.comment.ui

import android.content.Context
import android.content.DialogInterface
import android.graphics.PorterDuff
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import de.renmezo.eve_core.step.base.ContentScreen
import de.renmezo.eve_core.step.base.ScreenState
import de.renmezo.eve_core.step.comment.ui.sortcommentview.BottomSettingCommentsMenu
import de.renmezo.eve_core.ui.component.ToastView
import de.renmezo.eve_core.ui.designsystem.DesignSystem
import de.renmezo.eve_core.ui.util.DialogUtil
import de.renmezo.eve_core.ui.util.Icons
import de.renmezo.eve_core.ui.util.dpToPx
import de.renmezo.eve_core.voting.ui.PaginationScrollListener
import de.renmezo.eve_core.voting.ui.findThemeId
import de.renmezo.eve_core.voting.ui.findUiMediator

import de.renmezo.calrivex.R

import timber.log.Timber

import de.renmezo.eve_core.model.ApiResult
import de.renmezo.eve_core.model.CommentJson

class CommentScreen @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr), ContentScreen {

    /**
     * Holds the last rendered state and stays null until the first render finishes. It has three
     * uses: detecting repeated states, running the one-time list setup, and giving the old comment
     * count when new pages are appended.
     */
    private var state: ScreenState.CommentState? = null

    private val filterBackground by lazy { findViewById<View>(R.id.comment_filter_background) }
    private val filterSpinner by lazy { findViewById<TextView>(R.id.comment_filter) }
    private val filterIcon by lazy { findViewById<ImageView>(R.id.comment_filter_icon) }

    private val commentBox by lazy { findViewById<LinearLayout>(R.id.comment_message_box) }
    private val commentBoxBg by lazy { findViewById<ConstraintLayout>(R.id.comment_message_box_bg) }

    /**
     * This is read when the view is constructed, so DesignSystem.instance must be set before the
     * screen is inflated.
     */
    private val designSystem = DesignSystem.instance!!
    private val textInput by lazy { findViewById<EditText>(R.id.plain_text_input) }
    private val sendButton by lazy { findViewById<ImageView>(R.id.comment_send)}
    private val commentBoxCharLimit by lazy { findViewById<TextView>(R.id.comment_remaining_chars)}
    private val comments by lazy { findViewById<RecyclerView>(R.id.comments_list) }
    /**
     * The toast is looked up from the root view, so it can live outside this layout.
     */
    private val toast by lazy { rootView.findViewById<ToastView>(R.id.toast) }
    private val progressBar by lazy { findViewById<ProgressBar>(R.id.ui_progress) }
    private val refreshLayout by lazy { findViewById<SwipeRefreshLayout>(R.id.comments_refresh_container) }
    private val emptyContainer by lazy { findViewById<LinearLayout>(R.id.comment_empty) }
    private val emptyAnim by lazy { findViewById<ImageView>(R.id.comment_empty_anim)}
    private val emptyAnimTitle by lazy { findViewById<TextView>(R.id.comment_empty_title)}
    private val emptyAnimDesc by lazy { findViewById<TextView>(R.id.comment_empty_desc)}
    private val replyLayout by lazy { findViewById<ConstraintLayout>(R.id.comment_reply_box)}
    private val replyText by lazy { findViewById<TextView>(R.id.comment_reply_title)}
    private val replyClose by lazy { findViewById<ImageView>(R.id.comment_reply_close)}
    private val replyDivider by lazy { findViewById<View>(R.id.comment_divider)}

    /**
     * Receives every comment interaction from the adapter. Each branch runs only while a state has
     * been rendered, and stepJson is the state's first destructured component. Report and Delete
     * first ask for confirmation in a dialog. Reaction, LoadMore and Delete go through the UI
     * mediator. Report calls the voting client API directly.
     */
    private val commentsAdapter = CommentsAdapter(ArrayList()) { click: CommentInteractionClick ->
        state?.let { (stepJson) ->
            stepJson.let {
                when (click) {
                    is CommentInteractionClick.Report -> {
                        DialogUtil.showDialogFromResources(
                            context,
                            findThemeId(this),
                            R.string.comment_dialog_report_title,
                            R.string.comment_dialog_report_message,
                            R.string.comment_dialog_report_yes,
                            View.OnClickListener {
                                // This re-reads the current state when the dialog is confirmed,
                                // because it may have changed since the dialog opened.
                                state?.let { currentState ->
                                    findUiMediator(this)?.let {
                                        val comment = click.comment
                                        val client = it.votingClient
                                        // While the voting client is paused, confirming the report
                                        // sends nothing and shows no toast.
                                        if (!client.paused) {
                                            // The report is keyed by the client's interaction id,
                                            // the step's interaction id and the comment id.
                                            client.api.reportComment(client.interactionId.id, currentState.step.interactionId, comment.id) { result: ApiResult ->
                                                post {
                                                if (result.success) {
                                                    toast.showMessageResource(R.string.comment_dialog_report_succcess)
                                                } else {
                                                    toast.showMessageResource(R.string.toast_general_error)
                                                }
                                                }
                                            }
                                        }
                                    }
                                }
                            },
                            R.string.comment_dialog_report_no,
                            null
                        )
                    }
                    is CommentInteractionClick.Reaction -> {
                        // The reaction value from the click is passed through unchanged. Any list
                        // change arrives later through render.
                        findUiMediator(this)?.onPostCommentReaction(stepJson, click.comment.id, click.value)
                    }
                    is CommentInteractionClick.LoadMore -> {
                        // This passes the clicked comment's id, while the scroll-triggered load
                        // passes null.
                        findUiMediator(this)?.loadMoreComments(stepJson, click.comment.id) { loadMoreResult ->
                            if (!loadMoreResult.success) {
                                // The flag is reset here only on failure. On success it stays
                                // true, and the next render sees it and appends the new comments
                                // instead of rebuilding.
                                loading = false
                            }
                        }
                    }
                    is CommentInteractionClick.Reply -> {
                        replyLayout.visibility = VISIBLE
                        // The send button reads this as the parent id of the next comment. Tapping
                        // close clears it, so the next comment is top-level again.
                        replyComment = click.comment
                        // If the author has no name, an empty string is used in the reply title.
                        replyText.text = resources.getString(R.string.screen_comment_reply_to, click.comment.author.name ?: "")
                        replyClose.setOnClickListener {
                            replyLayout.visibility = GONE
                            replyComment = null
                        }
                    }
                    is CommentInteractionClick.Delete -> {
                        DialogUtil.showDialogFromResources(
                            context,
                            findThemeId(this),
                            R.string.comment_dialog_delete_title,
                            R.string.comment_dialog_delete_message,
                            R.string.comment_dialog_delete_yes,
                            View.OnClickListener {
                                findUiMediator(this)?.let {
                                    // Deletion goes through the mediator rather than the API
                                    // directly. Its result is shown on the UI queue with a success
                                    // or general error toast.
                                    it.onDeleteComment(stepJson, click.comment.id) { result: ApiResult ->
                                        post {
                                        if (result.success) {
                                            toast.showMessageResource(R.string.comment_dialog_delete_succcess)
                                        } else {
                                            toast.showMessageResource(R.string.toast_general_error)
                                            Timber.e("Error reporting comment")
                                        }
                                        }
                                    }
                                }
                            },
                            R.string.comment_dialog_delete_no,
                            null
                        )
                    }
                }
            }
        }
    }

    /**
     * This is the comment being replied to, or null for a top-level comment.
     */
    var replyComment : CommentJson? = null

    /**
     * The watcher is kept so that render can remove the previous one before adding a new one.
     */
    private var textWatcher: TextWatcher? = null

    /**
     * The pagination listener reads this through isLastPage.
     */
    var lastPage = false
    /**
     * This is set when a page load starts. Render clears it at its next call, and the load
     * callbacks clear it if the load fails.
     */
    var loading = false

    override fun reset() = Unit

    /**
     * Switching category empties the list right away and shows the progress bar. The next render
     * hides the bar and fills the list from the mediator's result.
     */
    fun loadComments(state: ScreenState.CommentState, path: String) {
        commentsAdapter.comments.clear()
        commentsAdapter.notifyDataSetChanged()
        progressBar.visibility = VISIBLE
        findUiMediator(this)?.onChangeCommentCategory(state.step, path)
    }

    override fun hide() = Unit

    override fun show() {
    }

    /**
     * Applies a state to the screen. It restyles every view from the current theme, replaces the
     * listeners that capture stepJson, updates the list and the empty view, and finally stores the
     * state. The order matters: the list update compares against the previous this.state, so the
     * assignment must come last.
     */
    fun render(state: ScreenState.CommentState) {
        // An equal state returns before any styling, listener or list change.
        if (this.state == state) {
            Timber.e("Skip update.")
            return
        }
        val themeId = findThemeId(this)
        val styles = designSystem.getTheme(themeId).styles
        val colorScheme = designSystem.getTheme(themeId).colors
        val opacities = designSystem.getTheme(themeId).emphasis
        val (stepJson) = state
        setBackgroundColor(DesignSystem.resolveColor(designSystem, styles.modal.backgroundColor.subtle))
        filterBackground.setBackgroundColor(DesignSystem.resolveColor(designSystem, styles.modal.backgroundColor.default))
        // The filter label is the title of the first active category. If no category is active,
        // the label is empty.
        filterSpinner.text = stepJson.categories.firstOrNull { it.isActive }?.title ?: ""
        commentBox.setBackgroundColor(DesignSystem.resolveColor(designSystem, styles.modal.backgroundColor.default))
        replyDivider.setBackgroundColor(DesignSystem.resolveColor(designSystem, styles.modal.textColor.subtle))
        commentBoxBg.background = GradientDrawable().apply {
            // The eight radii are x and y for each of the four corners, all 24dp.
            cornerRadii = floatArrayOf(24.dpToPx(context).toFloat(), 24.dpToPx(context).toFloat(),
                24.dpToPx(context).toFloat(), 24.dpToPx(context).toFloat(),
                24.dpToPx(context).toFloat(), 24.dpToPx(context).toFloat(),
                24.dpToPx(context).toFloat(), 24.dpToPx(context).toFloat())
            setColor(DesignSystem.resolveColor(designSystem, styles.input.backgroundColor.default.initial))

        }
        commentBoxBg.isClickable = true
        // Tapping anywhere on the rounded box focuses the text field.
        commentBoxBg.setOnClickListener { textInput.requestFocus() }
        DesignSystem.applyTypography(commentBoxCharLimit, styles.bodytext.small)
        DesignSystem.setTextColor(commentBoxCharLimit, colorScheme.surface.onBase.v50, designSystem.getTheme(themeId).emphasis.low)
        filterIcon.setColorFilter(DesignSystem.parseColorWithOpacity(styles.modal.textColor.default, opacities.medium), PorterDuff.Mode.MULTIPLY)

        DesignSystem.applyTypography(emptyAnimTitle, styles.headline.small?.level4)
        DesignSystem.setTextColor(emptyAnimTitle, styles.section.textColor.highlighted.default, opacities.full)
        DesignSystem.applyTypography(emptyAnimDesc, styles.bodytext.small)
        DesignSystem.setTextColor(emptyAnimDesc, styles.section.textColor.highlighted.default, opacities.high)

        DesignSystem.applyTypography(textInput, styles.bodytext.small)
        DesignSystem.setTextColor(textInput, colorScheme.surface.onBase.v100, opacities.medium)
        textInput.setHintTextColor(DesignSystem.parseColorWithOpacity(styles.input.textColor.default.initial, opacities.medium))
        val padding = 16.dpToPx(context)
        textInput.setPadding(padding, padding, padding, padding)

        // This limits typed input to the step's maxLength.
        textInput.filters = arrayOf(InputFilter.LengthFilter(stepJson.maxLength))
        // Without this removal, each render would stack another watcher onto the field.
        textWatcher?.let { textInput.removeTextChangedListener(it) }
        textWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
                // The counter shows, for example, "12 / 280". It uses the state captured by this
                // render.
                commentBoxCharLimit.text = "${textInput.length()} / ${state.step.maxLength}"
                // When the text wraps to a second line, the bottom padding grows to 50dp to make
                // room for the counter, which is only shown then. Back at one line, the padding
                // returns to 16dp, the counter hides and the send button is restyled.
                if (textInput.lineCount > 1) {
                    val paddingBottom = 50.dpToPx(context)
                    textInput.setPadding(padding, padding, padding, paddingBottom)
                    commentBoxCharLimit.visibility = VISIBLE
                } else if (textInput.lineCount == 1) {
                    textInput.setPadding(padding, padding, padding, padding)
                    commentBoxCharLimit.visibility = GONE
                    updateSendButtonStyle()
                }
            }
        }
        textInput.addTextChangedListener(textWatcher)

        // Gaining or losing focus changes both the box border and the icon emphasis.
        textInput.onFocusChangeListener = OnFocusChangeListener { _, _ ->
            updateSendButtonStyle()
        }

        // The toast is styled only if the root view contains one.
        rootView.findViewById<ToastView>(R.id.toast)?.let { tv ->
            DesignSystem.applyLayerBackgroundColor(tv, designSystem.getTheme(themeId).styles.snackbar.backgroundColor.prominent)
            DesignSystem.applyTypography(tv, designSystem.getTheme(themeId).styles.bodytext.small)
            DesignSystem.setTextColor(tv, designSystem.getTheme(themeId).styles.snackbar.textColor.prominent, null)
        }

        updateSendButtonStyle()

        // This block runs only on the first render, because state is still null then. The adapter,
        // layout manager and pagination listener are therefore attached once.
        if (this.state == null) {
            with(comments) {
                adapter = commentsAdapter
                layoutManager = LinearLayoutManager(context).also {
                    addOnScrollListener(object : PaginationScrollListener(it) {
                        override fun loadMoreItems() {
                            // The flag is set first so the listener does not start another load
                            // while this one runs.
                            this@CommentScreen.loading = true
                            // More can load only if the active category reports hasMoreComments.
                            // Otherwise the flag is cleared at once.
                            val canLoadMore = this@CommentScreen.state?.step?.categories?.firstOrNull { it.isActive }?.hasMoreComments == true
                            if (canLoadMore) {
                                findUiMediator(comments)
                                        ?.loadMoreComments(this@CommentScreen.state!!.step, null) {
                                if (!it.success) {
                                    loading = false
                                }
                                }
                            } else {
                                loading = false
                            }
                        }

                        override fun isLastPage() = lastPage

                        override fun isLoading() = loading
                    })
                }
            }
        }
        // The reply target is read at the moment of sending, so a reply chosen after this render
        // still applies.
        sendButton.setOnClickListener {
            val parentIdOption = replyComment?.id
            // Nothing is sent unless the text is between 1 and maxLength characters.
            if (isTextValid()) {
                findUiMediator(this)?.let { mediator ->
                    // Single quotes are escaped before the message is sent
                    val message = textInput.text.toString().replace("'", "\\'")
                    val client = mediator.votingClient
                    // While the client is paused, tapping send does nothing.
                    if (!client.paused) {
                        // The button and the field are disabled while the request runs, so the
                        // same text cannot be sent twice. Both are re-enabled whatever the result.
                        // The text is cleared only on success, so a failed comment stays in the
                        // box to retry.
                        sendButton.isEnabled = false
                        textInput.isEnabled = false
                        client.api.postComment(client.interactionId.id, stepJson.interactionId, message, parentIdOption) { result: ApiResult ->
                            post {
                                sendButton.isEnabled = true
                                textInput.isEnabled = true
                                if (result.success) {
                                    textInput.text.clear()
                                }
                            }
                        }
                    }
                }
            }
        }
        filterBackground.setOnClickListener { view ->
            view?.let {
                // The menu lists the step's categories. Picking one reloads comments for its path
                // using the current state.
                BottomSettingCommentsMenu(stepJson.categories) { path ->
                    this.state?.let { loadComments(it, path) }
                }.show(findFragmentManager(this.context)!!, findThemeId(this).toString())
            }
        }

        refreshLayout.setOnRefreshListener {
            // Pull-to-refresh reloads the active category's path. The spinner is cleared when the
            // next render arrives.
            state.step.categories.firstOrNull { it.isActive }?.let { findUiMediator(this)?.onChangeCommentCategory(stepJson, it.path) }
        }
        // Every render ends any pending category load or refresh indicator.
        progressBar.visibility = GONE
        refreshLayout.isRefreshing = false
        commentsAdapter.allowReplies = stepJson.allowReplies
        val list = commentsAdapter.comments
        // A pending page load takes this branch. Only the comments beyond the previous count are
        // appended, which assumes new pages are added at the end of stepJson.comments. Example: 20
        // old and 30 new comments gives takeLast(10). The flattened items are added and announced
        // as a ranged insert.
        if (loading) {
            loading = false
            val oldCount = this.state?.step?.comments?.size ?: 0
            val comments = stepJson.comments.size
            if (comments > oldCount) {
                val newComments = ArrayList<CommentRecyclerViewItem>(stepJson.comments.takeLast(comments - oldCount))
                val flattened = CommentsAdapter.flattenReplies(newComments)
                list.addAll(flattened)
                // The start index is the list size before the insert. Example: 25 items plus 12
                // flattened items makes 37, so the insert starts at 25.
                commentsAdapter.notifyItemRangeInserted(list.size - flattened.size, flattened.size)
            }
        } else {
            val finalList = ArrayList<CommentRecyclerViewItem>(stepJson.comments)
            // A header item goes first only when the step has a title or an image.
            if (stepJson.image != null || stepJson.title != null) {
                finalList.add(0, HeaderItem(stepJson.title, stepJson.image))
            }
            // Otherwise the whole list is rebuilt from the state, with replies flattened into the
            // same list.
            commentsAdapter.comments.clear()
            commentsAdapter.notifyDataSetChanged()
            list.addAll(CommentsAdapter.flattenReplies(finalList))
            commentsAdapter.notifyDataSetChanged()
        }
        if (stepJson.comments.isEmpty()) {
            emptyContainer.visibility = VISIBLE
            // When the step has no comments, an animation already on the view is stopped and
            // rewound to frame 0 before it starts again. Otherwise the animation resource is set
            // first.
            if (emptyAnim.background is AnimationDrawable) {
                (emptyAnim.background as AnimationDrawable).stop();
                (emptyAnim.background as AnimationDrawable).selectDrawable(0)
            } else {
                emptyAnim.setBackgroundResource(R.drawable.speech_anim)
            }
            (emptyAnim.background as AnimationDrawable).start()
        } else {
            emptyContainer.visibility = GONE
        }
        // Stored last, so the checks above still see the previous state.
        this.state = state
    }

    fun isTextValid(): Boolean {
        // Elvis binds tighter than <=, so the check is length <= (maxLength ?: 0). Without a
        // state, every text is invalid. Example: with maxLength 280, a length of 0 is false and a
        // length of 10 is true.
        return textInput.length() > 0 && textInput.length() <= state?.step?.maxLength ?: 0
    }

    /**
     * Unwraps nested ContextThemeWrappers until it reaches an AppCompatActivity. It returns null
     * for any other context.
     */
    fun findFragmentManager(context: Context): FragmentManager? = when (context) {
        is AppCompatActivity -> context.supportFragmentManager
        is ContextThemeWrapper -> findFragmentManager(context.baseContext)
        else -> null
    }

    /**
     * Restyles the send icon and the input box from the text and focus state. The icon depends on
     * text validity: valid text gives the subtle default color, at full emphasis with focus and
     * high emphasis without it. Invalid text gives the disabled color at low emphasis. The box
     * checks focus first, then whether text is present, then falls back to initial.
     */
    fun updateSendButtonStyle() {
        val themeId = findThemeId(this)
        val theme = designSystem.getTheme(themeId)
        val hasFocus = textInput.isFocused
        val hasText = textInput.text.isNotEmpty()
        // The unfocused empty case strokes with this 0, a fully transparent ARGB color.
        val borderColor: Int = 0
        var iconColorStart: String?
        var iconColorOpacity: String?
        var backgroundColor: String
        sendButton.setImageResource(Icons.getIconRes(Icons.Type.send))
        if (isTextValid()) {
            if (hasFocus) {
                iconColorStart = theme.styles.buttonAction.iconColor.subtle?.default
                iconColorOpacity = theme.emphasis.full
            } else {
                iconColorStart = theme.styles.buttonAction.iconColor.subtle?.default
                iconColorOpacity = theme.emphasis.high
            }
        } else {
            iconColorStart = theme.styles.buttonAction.iconColor.subtle?.disabled
            iconColorOpacity = theme.emphasis.low
        }
        if (hasFocus) {
            backgroundColor = theme.styles.input.backgroundColor.default.initial
            // This local borderColor shadows the outer 0 only inside this branch.
            val borderColor = DesignSystem.resolveColor(designSystem, theme.styles.input.borderColor.default.focused)
            commentBoxBg.background = GradientDrawable().apply {
                cornerRadii = floatArrayOf(24.dpToPx(context).toFloat(), 24.dpToPx(context).toFloat(), 24.dpToPx(context).toFloat(),
                        24.dpToPx(context).toFloat(), 24.dpToPx(context).toFloat(), 24.dpToPx(context).toFloat(), 24.dpToPx(context).toFloat(),
                        24.dpToPx(context).toFloat())
                setColor(DesignSystem.resolveColor(designSystem, backgroundColor))
                setStroke(2.dpToPx(context), borderColor)
            }
        } else if (hasText) {
            backgroundColor = theme.styles.input.backgroundColor.default.filled
            val borderColor = DesignSystem.resolveColor(designSystem, theme.styles.input.borderColor.default.filled)
            commentBoxBg.background = GradientDrawable().apply {
                cornerRadii = floatArrayOf(24.dpToPx(context).toFloat(), 24.dpToPx(context).toFloat(), 24.dpToPx(context).toFloat(),
                        24.dpToPx(context).toFloat(), 24.dpToPx(context).toFloat(), 24.dpToPx(context).toFloat(),
                        24.dpToPx(context).toFloat(), 24.dpToPx(context).toFloat())
                setColor(DesignSystem.resolveColor(designSystem, backgroundColor))
                setStroke(2.dpToPx(context), borderColor)
            }
        } else {
            backgroundColor = theme.styles.input.backgroundColor.default.initial
            commentBoxBg.background = GradientDrawable().apply {
                cornerRadii = floatArrayOf(24.dpToPx(context).toFloat(), 24.dpToPx(context).toFloat(), 24.dpToPx(context).toFloat(),
                        24.dpToPx(context).toFloat(), 24.dpToPx(context).toFloat(), 24.dpToPx(context).toFloat(),
                        24.dpToPx(context).toFloat(), 24.dpToPx(context).toFloat())
                setColor(DesignSystem.resolveColor(designSystem, backgroundColor))
                setStroke(2.dpToPx(context), borderColor)
            }
        }

        // If the theme has no icon color, the previous color filter stays on the button.
        if (iconColorStart != null) {
            sendButton.setColorFilter(DesignSystem.parseColorWithOpacity(iconColorStart, iconColorOpacity), PorterDuff.Mode.MULTIPLY)
        }
    }
}

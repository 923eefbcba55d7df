/*
 * Shows one free-text or PIN question step with a title, subtitle, optional image, submit button
 * and optional countdown. bindState fills the views from a FreetextState and picks the PIN or
 * plain input from the step's single dimension. It also builds an InteractionTimer from the step's
 * transitions and stores the state last; show then binds that timer to the countdown view. Each
 * input change re-runs isInputValid to show or hide the button, and submitVote sends the typed
 * text through the UI mediator. Navigation happens from the button click or when the countdown
 * finishes, and reset, hide, detach and finish all call releaseTimer.
 */
package de.renmezo.eve_core.step.box_freetext

import android.content.Context
import android.content.res.Resources
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide

import de.renmezo.eve_core.step.base.ContentScreen
import de.renmezo.eve_core.step.base.ScreenState.FreetextState
import de.renmezo.eve_core.step.video_box.CountdownView
import de.renmezo.eve_core.ui.component.PrimaryButton
import de.renmezo.eve_core.ui.designsystem.DesignSystem
import de.renmezo.eve_core.voting.ui.findThemeId
import de.renmezo.eve_core.voting.ui.findUiMediator
import de.renmezo.calrivex.R

import kotlin.math.max

import timber.log.Timber

import com.bumptech.glide.load.resource.bitmap.CenterCrop

import de.renmezo.eve_core.model.GuessItem

class FreetextScreen @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr), ContentScreen {

    private val titleView: TextView by lazy { findViewById<TextView>(R.id.freetext_title) }
    private val subtitleView :TextView by lazy {findViewById<TextView>(R.id.freetext_subtext)}
    private val countdownView: CountdownView by lazy { findViewById<CountdownView>(R.id.freetext_countdown) }
    private val imageView: ImageView by lazy { findViewById<ImageView>(R.id.freetext_image)}
    private val bottomContainerView : LinearLayout by lazy { findViewById<LinearLayout>(R.id.freetext_container) }
    private val freeTextView: FreetextInputEdit by lazy { findViewById<FreetextInputEdit>(R.id.freetext_input_1) }
    private val pinTextView: PinInputEdit by lazy { findViewById<PinInputEdit>(R.id.pin_input_1) }
    private val buttonView : PrimaryButton by lazy { findViewById<PrimaryButton>(R.id.freetext_button)}
    /**
     * DesignSystem.instance must be set before this view is constructed, or the !! throws.
     */
    private val designSystem = DesignSystem.instance!!
    private var freetextState: FreetextState? = null
    private var interactionTimer: InteractionTimer? = null
    /**
     * Set once submitVote succeeds, so the countdown's end does not send a second guess.
     */
    private var voteSubmitted: Boolean = false

    companion object {
        private fun logOverlapState(screen: FreetextScreen) {
            if(isOverlapping(screen.subtitleView, screen.titleView)){
                Timber.e("Overlapping")
            } else {
                Timber.e("Not overlapping")
            }
        }
        /**
         * Only logs. On focus gain the check is posted, so it runs after work already queued on
         * the view's message queue; on focus loss it checks at once.
         */
        private fun updateOverlapState( screen: FreetextScreen, isOverlapping: Boolean) {
            if (isOverlapping) {
                screen.post { logOverlapState(screen) }
            } else {
                if(FreetextScreen.isOverlapping(screen.subtitleView, screen.titleView)){
                    Timber.e("m Overlapping")
                } else {
                    Timber.e("m Not overlapping")
                }
            }
        }
        /**
         * Example: canChangeVote null or true gives true. With canChangeVote false, a dimension
         * that already has a userVote gives false, no votes yet gives true, and null dimensions
         * give false.
         */
        private fun isVoteEditable(state: FreetextState): Boolean =
                state.step.canChangeVote != false ||
                        state.step.dimensions?.none { it.userVote != null } ?: false

        // True when the measured end of viewA reaches the start of viewB on screen
        private fun isOverlapping(viewA : TextView, viewB: TextView) : Boolean{
            val locationA = IntArray(2)
            val locationB = IntArray(2)

            // Measuring with UNSPECIFIED gives the unconstrained width the text wants, not its
            // laid-out width.
            viewA.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)

            viewA.getLocationOnScreen(locationA)
            viewB.getLocationOnScreen(locationB)
            val textEnd = viewA.measuredWidth + locationA[0]
            // Example: subtitle at x 40 with natural width 280 ends at 320, and a title starting
            // at 300 makes this true. A zero end, or viewB at x 0, gives false.
            return textEnd >= locationB[0] &&
                    textEnd != 0 &&
                    locationB[0] != 0
        }
    }

    /**
     * Every text change re-evaluates validity, so the button is visible only while the current
     * text passes isInputValid.
     */
    val editListener : TextWatcher =  object: TextWatcher {
        override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
            updateButtonVisibility()
        }
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun afterTextChanged(s: Editable?) {}

    }

    val focusListener: View.OnFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
        updateOverlapState(this, hasFocus)
    }

    override fun reset() {
       releaseTimer()
    }

    override fun show() {
        var state = freetextState
        // A timer is built here only if bindState has already stored a state; otherwise nothing is
        // bound below.
        if (interactionTimer == null && state != null) {
            interactionTimer = InteractionTimer().apply {
                configure(context, state.step.transitions)
            }
        }
        // The subscription made in bindCountdown reads onFinished when the countdown emits, so the
        // handler assigned next is the one that runs.
        interactionTimer?.bindCountdown(countdownView)
        // Hides the keyboard, submits pending input only if the button did not already, moves on,
        // then frees the timer.
        interactionTimer?.onFinished = {
                hideKeyboard()
                if (!voteSubmitted) {
                    submitVote()
                }
                findUiMediator(this)?.goToNextScreen()
                releaseTimer()
        }
    }

    override fun hide() {
        releaseTimer()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        releaseTimer()
    }

    /**
     * Stops and frees the countdown sound, disposes the tick subscription and drops the timer, so
     * a later show or bindState builds a fresh one. With no timer it only cancels the countdown
     * view's timers.
     */
    fun releaseTimer() {
        interactionTimer?.run {
            countdownPlayer?.stop()
            countdownPlayer?.release()
            countdownPlayer = null
            tickSubscription?.dispose()
        }
        interactionTimer = null
        countdownView.cancelTimers()
    }

    fun hideKeyboard() {
        // The window token comes from whichever input is shown: the focused PIN cell, or the
        // plain_text_input EditText inside the free-text field.
        if (pinTextView.visibility == VISIBLE) {
            pinTextView.currentlyFocused?.run {
                (pinTextView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(windowToken, 0)
            }
        } else {
            val editText = freeTextView.findViewById<EditText>(R.id.plain_text_input)
            editText?.run {
                (freeTextView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(windowToken, 0)
            }
        }
    }

    /**
     * Only the first dimension counts. Free text needs 1 to maxLength characters, with no limit
     * when maxLength is null; PIN needs exactly maxLength characters, default 1. Example: a PIN
     * with maxLength 4 accepts "1234" but not "123".
     */
    fun isInputValid(): Boolean {
        val state = freetextState ?: return false
        val dimension = state.step.dimensions?.getOrNull(0) ?: return false
        val result = if (freeTextView.visibility == View.VISIBLE) {
            val length = freeTextView.getText().length
            length > 0 && length <= (dimension.maxLength ?: Int.MAX_VALUE)
        } else {
            pinTextView.getInput().length == (dimension.maxLength ?: 1)
        }
        return result
    }

    fun updateButtonVisibility() {
        buttonView.visibility =  if (isInputValid()) VISIBLE else GONE
    }

    fun bindState(state: FreetextState) {
        with(state.step) {
            titleView.text = title
            subtitleView.text = copy
            image?.url?.run {
                // The requested width is at least 1000: a 1440 px wide screen gives "?w=1440", a
                // 720 px one "?w=1000".
                val suffix = "/profile:original?w=${max(1000, Resources.getSystem().displayMetrics.widthPixels)}"
                val imageUrl = "$this$suffix"
                Glide.with(context)
                        .load(imageUrl)
                        .transform(CenterCrop())
                        .into(imageView)
                imageView.visibility = View.VISIBLE
            }
            with(buttonView) {
                setText(cta?.label ?: "")
                // With waitForTimer set, a successful submit stays on this screen and the timer's
                // onFinished navigates; voteSubmitted is then true, so it does not submit again.
                setOnClickListener {
                    hideKeyboard()
                    if (submitVote() && interactionTimer?.waitForTimer != true) {
                        findUiMediator(this@FreetextScreen)?.goToNextScreen()
                    }
                }
            }

            // Only a single input dimension is supported
            if (dimensions?.size == 1) {
                dimensions[0].let {
                    // Any other inputStyle, including null, uses the free-text field. An inputType
                    // other than the listed values leaves the field's input type unchanged.
                    if (it.inputStyle == "pin") {
                        with(pinTextView) {
                            val isEditable = isVoteEditable(state)
                            when (it.inputType) {
                                "numeric" -> setInputType(InputType.TYPE_CLASS_NUMBER)
                                "normal", "text" -> setInputType(InputType.TYPE_CLASS_TEXT)
                            }
                            isEnabled = isEditable
                            // The default of 1 matches the exact-length rule in isInputValid.
                            setMaxLength(it.maxLength ?: 1)
                            setTextChangeListener { updateButtonVisibility() }
                            visibility = VISIBLE
                        }
                    } else {
                        with(freeTextView) {
                            val isEditable = isVoteEditable(state)
                            when (it.inputType) {
                                "numeric" -> setInputType(InputType.TYPE_CLASS_NUMBER)
                                "normal", "text" -> setInputType(InputType.TYPE_CLASS_TEXT)
                            }

                            // With maxLength null the field caps input at 50, while isInputValid
                            // then allows any length, so this cap is what bounds it.
                            setMaxLength(it.maxLength ?: 50)
                            setHint(it.label ?: "")
                            visibility = View.VISIBLE
                            val editText = freeTextView.findViewById<EditText>(R.id.plain_text_input)
                            // The watcher goes on the inner EditText, where the typed text
                            // changes, not on the wrapper view.
                            editText.addTextChangedListener(editListener)
                            setIsEnabled(isEditable)
                        }
                    }
                }
            }

            // configure ignores later calls once endSeconds is set, so a timer built here or in
            // show keeps its first settings.
            if (interactionTimer == null) {
                interactionTimer = InteractionTimer()
                interactionTimer?.run {
                    configure(context, transitions)
                }
            }
            // When the screen must wait for the timer and the vote cannot change, the button is
            // disabled and only the countdown moves on.
            if (interactionTimer?.waitForTimer == true && !isVoteEditable(state)) {
                buttonView.isEnabled = false
            }

        }
        // Stored last, so validity checks fired by listeners during binding still see the earlier
        // state.
        freetextState = state
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        val themeId = findThemeId(this)
        val designSystem = designSystem

        val currentTheme = designSystem.getTheme(themeId)
        DesignSystem.setTextColor(titleView, currentTheme.styles.modal.textColor.default, designSystem.getTheme(themeId).emphasis.full)

        DesignSystem.applyTypography(titleView, designSystem.getTheme(themeId).styles.headline.small?.level4)
        DesignSystem.setTextColor(subtitleView, currentTheme.styles.modal.textColor.default, designSystem.getTheme(themeId).emphasis.high)
        DesignSystem.applyTypography(subtitleView, designSystem.getTheme(themeId).styles.bodytext.small)
       
        buttonView.applyTheme(themeId)
        setBackgroundColor(DesignSystem.resolveColor(designSystem, currentTheme.styles.modal.backgroundColor.default))
        bottomContainerView.setBackgroundColor(DesignSystem.resolveColor(designSystem, currentTheme.styles.modal.backgroundColor.subtle))
        // Keeps the display awake while this view is shown.
        keepScreenOn = true
    }

    /**
     * Returns false with no side effects when input is invalid or no state is bound. get(0) cannot
     * go out of range here because isInputValid already required a first dimension. The text is
     * sent as one GuessItem for that dimension.
     */
    fun submitVote(): Boolean {
        if (!isInputValid()) return false
        val state = freetextState ?: return false
        val dimension = state.step.dimensions?.get(0) ?: return false
        val texts = when (freeTextView.visibility == VISIBLE) {
            true -> freeTextView.getText()
            false -> pinTextView.getInput()
        }
        findUiMediator(this)?.onGuess(state.step, listOf(GuessItem(dimension, listOf(texts))))
        voteSubmitted = true
        return true
    }
}

/*
 * Renders a guessing step as a themed view with a title, optional subtitle, a search input, a list
 * of selectable dimensions and a submit button. showState styles the views and wires the
 * listeners. When guess items are present, it gives one list copy to the adapter, a
 * VotingClickInteractor and the dimensions field. Item clicks update the interactor, and
 * refreshDimensionSelection then shows or hides the button and restyles the bound rows. Typing
 * sends onSearch to the UI mediator once input has been idle for 600 ms. Submit forwards the
 * selected dimensions to onVote and hides the button.
 */
package de.renmezo.eve_core.step.guessing

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import de.renmezo.eve_core.step.base.ContentScreen
import de.renmezo.eve_core.step.base.ScreenState
import de.renmezo.eve_core.step.base.VerticalSpaceItemDecoration
import de.renmezo.eve_core.ui.component.PrimaryButton
import de.renmezo.eve_core.ui.designsystem.DesignSystem
import de.renmezo.eve_core.voting.VotingClickInteractor
import de.renmezo.eve_core.voting.ui.DimensionsAdapter
import de.renmezo.eve_core.voting.ui.findThemeId
import de.renmezo.eve_core.voting.ui.findUiMediator

import de.renmezo.calrivex.R

import de.renmezo.eve_core.model.Dimension

class GuessingScreen @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), ContentScreen {

    /**
     * Debounce window in milliseconds; each text change restarts it.
     */
    private val searchDelayMillis = 600L

    private val title by lazy { findViewById<TextView>(R.id.guessing_title) }
    private val subtitle by lazy { findViewById<TextView>(R.id.guessing_subtitle) }
    private val input by lazy { findViewById<EditText>(R.id.guessing_input) }
    private val button by lazy { findViewById<PrimaryButton>(R.id.guessing_button) }
    private val overlayView by lazy { findViewById<View>(R.id.guessing_overlay) }
    private val list by lazy { findViewById<RecyclerView>(R.id.guessing_dimensions) }
    private val progress by lazy { findViewById<ProgressBar>(R.id.guessing_progress) }
    private val scrollView by lazy { findViewById<NestedScrollView>(R.id.guessing_scroll) }

    /**
     * Stays null until a non-loading state is shown, so a search that fires before that does
     * nothing.
     */
    private var screenState: ScreenState.GuessingScreenState? = null
    /**
     * The !! throws during construction if DesignSystem.instance has not been set, so the design
     * system must exist before this view is inflated.
     */
    private val designSystem = DesignSystem.instance!!
    private val searchHandler = Handler(Looper.getMainLooper())
    /**
     * Reads the input text when the runnable fires rather than when it was posted, so the search
     * uses the latest text.
     */
    private val searchRunnable = Runnable {
        screenState?.let { state ->
            findUiMediator()?.onSearch(
                state.step,
                input.text.toString()
            )
        }
    }
    /**
     * The interactor updates the selection before refreshDimensionSelection reads it back; the
     * reverse order would style rows with the old selection. Before any items are shown the
     * interactor is null and a click only refreshes.
     */
    private val dimensionsAdapter = DimensionsAdapter(arrayListOf()) { clickedDimension ->
        interactor?.onDimensionClicked(clickedDimension)
        refreshDimensionSelection()
    }
    private var dimensions: ArrayList<Dimension>? = null
    private var interactor: VotingClickInteractor? = null

    /**
     * This field is shared by every layout manager that showState creates, so only the first
     * completed layout of the screen triggers the deferred refresh.
     */
    private var layoutDone = false

    override fun show() {}

    override fun hide() {}

    /**
     * A loading state only shows the progress bar and returns without storing the state, so the
     * earlier screenState and views stay in place.
     */
    fun showState(state: ScreenState.GuessingScreenState) {
        if (state.step.isLoading) {
            progress.visibility = View.VISIBLE
            return
        }
        screenState = state
        val step = state.step
        val themeId = findThemeId()
        val styles = designSystem.getTheme(themeId).styles
        progress.visibility = View.GONE

        DesignSystem.applyBackground(this, styles.modal.backgroundColor.default)

        title.text = step.title
        DesignSystem.setTextColor(title, styles.modal.textColor.default, designSystem.getTheme(themeId).emphasis.full)
        DesignSystem.applyTypography(title, styles.headline.small?.level4)

        val copy = step.copy
        // The subtitle is only made visible here; a null or empty copy leaves its visibility as
        // the layout or an earlier state set it.
        if (!copy.isNullOrEmpty()) {
            subtitle.text = step.copy
            subtitle.visibility = View.VISIBLE
            DesignSystem.setTextColor(subtitle, styles.modal.textColor.default, designSystem.getTheme(themeId).emphasis.high)
            DesignSystem.applyTypography(subtitle, styles.bodytext.small)
        }
        DesignSystem.applyBackground(overlayView, designSystem.getTheme(themeId).colors.gradients.overlay.fadeout)
        overlayView.visibility = View.VISIBLE

        button.applyTheme(themeId)
        button.setText(step.cta?.label.orEmpty())
        button.setOnClickListener(SubmitClickListener(state, button))

        val colors = designSystem.getTheme(themeId).colors
        val emphasis = designSystem.getTheme(themeId).emphasis

        DesignSystem.applyTypography(input, styles.bodytext.small)
        DesignSystem.setTextColor(input, colors.surface.onBase.v100, emphasis.medium)
        input.setHintTextColor(DesignSystem.parseColorWithOpacity(styles.input.textColor.default.initial, emphasis.medium))

        input.backgroundTintList = ColorStateList.valueOf(Color.parseColor(styles.teaser.backgroundColor.default.default))

        // A null placeholder gives no hint, a blank one falls back to the string resource, and any
        // other value is used as is.
        input.hint = step.placeholder?.let { if (it.isBlank()) input.resources.getString(R.string.screen_guessing_search_hint) else it }

        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
                // we don't care
            }

            override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
                // debounce the search while the user is typing
                searchHandler.removeCallbacks(searchRunnable)
                // Example: typing "a" at time t posts a search for t+600; typing "b" at t+200
                // cancels it and reposts, so one search for "ab" runs at t+800.
                searchHandler.postDelayed(searchRunnable, searchDelayMillis)
            }

            override fun afterTextChanged(editable: Editable?) {
                // we don't care
            }
        })

        // Both the focus and click paths post the scroll 250 ms later and scroll to the input's
        // top offset inside the scroll view.
        input.setOnFocusChangeListener { _: View, focused: Boolean ->
            if (focused) scrollView.postDelayed({ scrollInputIntoView(input) }, 250)
        }
        input.setOnClickListener {
            scrollView.postDelayed({ scrollInputIntoViewNow(input) }, 250)
        }

        // An empty or null guessItems list returns here, leaving the adapter, interactor and dimensions
        // from any earlier state unchanged.
        if(step.guessItems.isNullOrEmpty()) return

        list?.apply {
            layoutManager = object : LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
                override fun onLayoutCompleted(state: RecyclerView.State) {
                    super.onLayoutCompleted(state)
                    // only react to the first completed layout
                    if (layoutDone) return
                    layoutDone = true
                    overlayView?.post { refreshDimensionSelection() }
                }
            }
            // The adapter, the interactor and the field all hold this one copy, so adapter
            // positions and interactor entries refer to the same items.
            val list = ArrayList(step.guessItems)
            dimensionsAdapter.replaceDimensions(list)
            interactor = VotingClickInteractor(list, step.allowedVotes)
            dimensions = list
            adapter = dimensionsAdapter
            // This guard keeps repeated showState calls from stacking another spacing decoration
            // on each call.
            if (itemDecorationCount == 0) {
                val dividerHeight = resources.getDimension(R.dimen.voting_screen_divider_height).toInt()
                addItemDecoration(VerticalSpaceItemDecoration(dividerHeight, null))
            }
        }
    }

    private fun scrollInputIntoView(input: EditText) {
        scrollView.smoothScrollTo(0, input.top)
    }

    private fun scrollInputIntoViewNow(input: EditText) {
        scrollView.smoothScrollTo(0, input.top)
    }

    private fun refreshDimensionSelection() {
        // A null interactor counts as zero selected, which hides the button.
        val selectedItemsCount = interactor?.getSelectedDimensions()?.size ?: 0

        if (selectedItemsCount > 0) {
            val buttonIsNotVisible = button?.isVisible == false
            if (buttonIsNotVisible) {
                button?.visibility = View.VISIBLE
                button?.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_overshoot))
            }
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Whenever at least one item is selected, the soft keyboard is dismissed from the
            // input's window.
            imm.hideSoftInputFromWindow(input.windowToken, 0)
        } else if (selectedItemsCount == 0) {
            button?.visibility = View.GONE
        }

        // Before the list has children there are no rows to restyle; the first completed layout
        // posts this method again.
        if (list == null || list.childCount == 0) return
        val dimensions = dimensions ?: return
        val dimensionsCount = dimensions.size
        val selectedItems = interactor?.getSelectedDimensions().orEmpty()
        // findViewHolderForAdapterPosition returns null for rows that are not currently bound, so
        // only those rows are restyled. A row's itemView tag is matched against the selected
        // dimension ids.
        for (position in 0 until dimensionsCount) {
            list.findViewHolderForAdapterPosition(position)?.let { holder ->
                val selectedDimension = selectedItems.find { it.id == holder.itemView.tag }
                (holder as DimensionsAdapter.ViewHolder).button.applyStyle(selectedDimension != null, false)
            }
        }

    }

    /**
     * Captures the state that was current when showState ran, so a vote is sent for that step.
     */
    private inner class SubmitClickListener(
        private val stepState: ScreenState.GuessingScreenState,
        private val button: PrimaryButton
    ) : View.OnClickListener {

        override fun onClick(view: View) {
            val selectedItems = interactor?.getSelectedDimensions()?.size ?: 0
            // Requiring a visible button means a second tap after lockUi returns early, and so
            // does a tap while nothing is selected.
            val isSubmittable = selectedItems > 0 && button.visibility == View.VISIBLE
            if (!isSubmittable) return
            lockUi()
            interactor?.let {
                // Passes a new ArrayList of the current selection rather than the interactor's own
                // collection.
                findUiMediator()?.onVote(
                    stepState.step,
                    ArrayList(it.getSelectedDimensions())
                )
            }
        }

        private fun lockUi() {
            // Locking only hides the button; refreshDimensionSelection shows it again only when
            // the button is hidden and a selection exists.
            button.visibility = View.GONE
        }

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        searchHandler.removeCallbacks(searchRunnable)
    }

    override fun reset() {
        // no-op
    }

}

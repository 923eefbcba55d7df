/*
 * Shows a bottom sheet where the user writes a poll question and two answers, can pick a per-vote
 * price on a seek bar, and submits the poll through the broadcast callback and
 * PollsStartViewModel. Text watchers keep the submit button enabled only while all three fields
 * hold non-blank text. A click pushes a RequestPollData into createPollDataSubject, and seek bar
 * moves go separately into catalogPriceSubject. The view model answers through catalog,
 * selectedPricePlush, pollCreated and the error streams. Injection must finish in onCreate before
 * the lazily created view model is first used in onViewCreated.
 */
package io.wondrous.sns.polls.start

import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

import com.meetme.util.android.ToastUtils
import com.meetme.util.android.viewIdForFragment
import com.meetme.util.androidx.lifecycle.observeWithErrorHandling

import io.wondrous.sns.di.Injector

import io.wondrous.sns.BroadcastCallback
import io.wondrous.sns.EconomyManager
import io.wondrous.sns.findBroadcastCallback
import io.wondrous.sns.androidx.core.view.focusAndShowKeyboard
import io.wondrous.sns.chat.input.dialogs.GuidelineViolationDialog
import io.wondrous.sns.data.exception.GuidelineViolationException
import io.wondrous.sns.theme.SnsFeatureTheme
import io.wondrous.sns.theme.SnsTheme
import io.wondrous.sns.theme.material.SnsMaterialBottomSheetDialogFragment
import io.wondrous.sns.theme.material.SnsMaterialTheme
import io.wondrous.sns.util.StringFormatter

import javax.inject.Inject

import io.wondrous.sns.util.KeyboardUtils

import de.renmezo.calrivex.R

class PollsWithTimerStartDialog : SnsMaterialBottomSheetDialogFragment() {

    /**
     * Filled by the inject call in onCreate; the viewModel delegate reads it on first access, so
     * that access must come after injection.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Supplies the currency drawable shown beside the price text when the catalog arrives.
     */
    @Inject
    lateinit var economyManager: EconomyManager

    /**
     * Created lazily on first access, which happens in onViewCreated, after onCreate has injected
     * the factory.
     */
    private val viewModel: PollsStartViewModel by viewModels { viewModelFactory }

    /**
     * Looked up in onAttach and cleared in onDetach, so it is only held while the fragment is
     * attached.
     */
    private var broadcastCallback: BroadcastCallback? = null

    private val snsTheme: SnsTheme = SnsMaterialTheme(
        SnsFeatureTheme(R.attr.snsPollsWithTimerDialogTheme, R.style.Sns_Polls_WithTimer_Dialog_Vpaas, true),
        false
    )

    /**
     * Returns the single theme instance built when the fragment is constructed.
     */
    override fun getSnsTheme(): SnsTheme = snsTheme

    /**
     * These views are read in onViewCreated and in the listeners and observers it registers, so
     * they are only touched after the layout is inflated.
     */
    private val pollOptionA by viewIdForFragment<EditText>(R.id.sns_poll_option_a)
    private val pollOptionB by viewIdForFragment<EditText>(R.id.sns_poll_option_b)
    private val pollQuestionInput by viewIdForFragment<EditText>(R.id.sns_poll_question_input)
    private val pollActionBtn by viewIdForFragment<View>(R.id.sns_action_button)
    private val pollSeekBar by viewIdForFragment<SeekBar>(R.id.sns_poll_seekbar)
    private val pollSeekBarTextView by viewIdForFragment<TextView>(R.id.sns_poll_seekbar_text)
    private val pollSeekBarContainer by viewIdForFragment<View>(R.id.sns_polls_seekbar_container)
    private val pollDialogProgressBar by viewIdForFragment<ProgressBar>(R.id.sns_polls_dialog_progress_bar)
    private val pollCloseBtn by viewIdForFragment<ImageButton>(R.id.sns_poll_close_btn)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        broadcastCallback = findBroadcastCallback()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs in onCreate so the style is already set when onCreateDialog builds the dialog.
        setStyle(STYLE_NORMAL, R.style.Sns_PollsStart_DialogStyle)
        // Must run before viewModel is first read, because the viewModels delegate needs
        // viewModelFactory.
        Injector.get(requireContext()).inject(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Outside taps do not close the sheet, so it closes through the close button, a
            // created poll or an error path.
            setCanceledOnTouchOutside(false)
            // Show the sheet fully expanded
            setOnShowListener { dialogInterface ->
                (dialogInterface as? BottomSheetDialog)
                    ?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
                    ?.let { sheet -> BottomSheetBehavior.from(sheet).state = BottomSheetBehavior.STATE_EXPANDED }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.sns_polls_with_timer_create_dialog_fragment, container, false)

    override fun onDetach() {
        super.onDetach()
        broadcastCallback = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each of the three inputs re-evaluates the submit button after every edit; only
        // afterTextChanged does work.
        pollQuestionInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateSubmitEnabled()
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })

        // Same check as the question field, run for option A.
        pollOptionA.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateSubmitEnabled()
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })

        // Same check as the question field, run for option B.
        pollOptionB.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateSubmitEnabled()
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })

        pollCloseBtn.setOnClickListener(View.OnClickListener {
            // The keyboard is hidden before dismissing so it does not stay open after the sheet
            // closes.
            KeyboardUtils.hideKeyboard(view)
            dismiss()
        })

        pollActionBtn.setOnClickListener {

            // With no callback attached, the click does nothing. `objectId` (the broadcast's id, as
            // the goal sheet sends it; `broadcastId` is its stream's) comes from the callback's scope.
            broadcastCallback?.runIfActive {
                // Swapping the button for the spinner stops a second tap while the request runs;
                // createPollError swaps them back, and success dismisses the sheet.
                pollActionBtn.visibility = View.INVISIBLE
                pollDialogProgressBar.visibility = View.VISIBLE

                // The seek bar position is not passed here. The view model gets it through
                // `catalogPriceSubject`.
                viewModel.createPollDataSubject.onNext(RequestPollData(objectId, pollQuestionInput.text.toString(), listOf(pollOptionA.text.toString(), pollOptionB.text.toString())))
            }
        }


        // On a failed create the button is restored first, so it is usable again if handleError
        // leaves the sheet open.
        viewModel.createPollError.observeWithErrorHandling(viewLifecycleOwner) { error ->
            pollActionBtn.visibility = View.VISIBLE
            pollDialogProgressBar.visibility = View.INVISIBLE

            handleError(error)
        }
        // The emitted id is not used; any emission closes the sheet.
        viewModel.pollCreated.observeWithErrorHandling(viewLifecycleOwner) { pollId ->
            KeyboardUtils.hideKeyboard(view)
            dismiss()
        }


        viewModel.catalog.observeWithErrorHandling(viewLifecycleOwner) {

            // Keys are sorted so a seek bar position maps to the same price in this observer and
            // in `selectedPricePlush`.
            val catalogIds  = it.catalog.keys.sorted()
            // The seek bar is shown only with variable pricing and a key count other than one;
            // otherwise this observer leaves the container's visibility unchanged.
            if (it.variablePricingEnabled && catalogIds.size != 1) {
                pollSeekBarContainer.visibility = View.VISIBLE

                // Index of the initial price in the sorted keys, or -1 if absent; with keys [0,
                // 10, 25] an initial price of 10 gives 1 and 15 gives -1.
                val initialProgress = catalogIds.indexOf(it.initialVariablePrice.toFloat())
                // Fallback position: index 2 when there are more than three keys, else the last
                // index; 5 keys give 2 and 2 keys give 1.
                val noChoicePosition = if (catalogIds.size > 3) 2 else (catalogIds.size - 1)

                val icon = ResourcesCompat.getDrawable(resources, economyManager.currencyDrawable, null)
                icon?.let {
                    // One dip converted to pixels, used as a downward offset for the coin; at
                    // density 2 this is 2 px.
                    val iconSize = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        1f,
                        requireContext().resources.displayMetrics
                    )
                        .toInt()

                    // Set bounds of our coin
                    icon.setBounds(
                        Rect(
                            0,
                            iconSize,
                            icon.intrinsicWidth,
                            iconSize + icon.intrinsicHeight
                        )
                    )
                    // The relative variant uses the bounds set above, so the icon keeps its
                    // intrinsic size shifted down by the offset.
                    pollSeekBarTextView.setCompoundDrawablesRelative(icon, null, null, null)
                }

                // Positions run 0 to size - 1, matching indices into the sorted keys.
                pollSeekBar.max = (it.catalog.keys.size - 1)
                // With the listener below already set, a change here is forwarded to
                // catalogPriceSubject like a drag, since fromUser is ignored.
                pollSeekBar.progress = if (initialProgress == -1) noChoicePosition else initialProgress
            }
        }

        viewModel.error.observeWithErrorHandling(viewLifecycleOwner) { error ->
            handleError(error)
        }



        // The pair holds the selected seek bar position and the product map keyed by catalog key.
        viewModel.selectedPricePlush.observeWithErrorHandling(viewLifecycleOwner) { pair ->
            val (price, products) = pair
            when(price) {
                 // Position 0 is not looked up in the products; it always shows the free-vote
                 // title with no icon.
                 0 -> {
                    pollSeekBarTextView.text = getString(R.string.sns_polls_start_dialog_free_vote_title)
                    // Clears every compound drawable, including the coin placed by the catalog
                    // observer.
                    pollSeekBarTextView.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        0,
                        0
                    )
                }

                -1 -> {
                    // -1 closes the sheet after an unexpected-error toast.
                    ToastUtils.show(R.string.sns_error_unexpected, requireContext())
                    dismiss()
                }
                else -> {
                    // The selected value is a position in the sorted catalog keys
                    products[products.keys.sorted()[price]]?.let { pollVoteProduct ->
                        val amount = pollVoteProduct.purchasePrice.toInt()
                        // With keys [0, 10, 25] and position 2, the product for key 25 is used and
                        // its purchasePrice, truncated to Int, fills the amount placeholder; if no
                        // product matches, the text is left as it was.
                        pollSeekBarTextView.text = StringFormatter.from(
                            R.string.sns_polls_start_dialog_credits_per_vote,
                            requireContext()
                        )
                            .put("amount", amount.toString())
                            .format()
                    }
                    // Set even when no product matched, and it replaces the offset coin with the
                    // credit icon at intrinsic bounds.
                    pollSeekBarTextView.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.sns_ic_credit,
                        0,
                        0,
                        0
                    )
                }
            }
        }

        // The question field receives focus and the keyboard when the sheet opens.
        pollQuestionInput.focusAndShowKeyboard()

        pollSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {
                // Every change, user or programmatic, sends the new position; the tracking
                // callbacks do nothing.
                viewModel.catalogPriceSubject.onNext(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })

    }

    private fun updateSubmitEnabled() {
        // Text is trimmed before the blank check; question "  " with options "a" and "b" leaves
        // the button disabled.
        val canSubmit = listOf(
            pollOptionA.text.toString().trim(),
            pollOptionB.text.toString().trim(),
            pollQuestionInput.text.toString().trim()
        ).all { input ->
            input.isNotBlank()
        }

        pollActionBtn.isEnabled = canSubmit
    }

    /**
     * The keyboard is hidden on every error path before a dialog or toast appears.
     */
    private fun handleError(throwable: Throwable) {
        KeyboardUtils.hideKeyboard(view)
        when(throwable) {
            is GuidelineViolationException -> {
                // A guideline violation shows its dialog over this sheet and leaves the sheet open
                // so the text can be edited.
                GuidelineViolationDialog.show(
                    requireContext(),
                    childFragmentManager,
                    R.string.sns_polls_forbidden_title,
                    R.string.sns_polls_forbidden_body
                )
            }

            else -> {
                // Any other error closes the sheet and shows a generic try-again toast.
                dismiss()
                ToastUtils.show(R.string.sns_errors_generic_default_try_again, requireContext())
            }
        }
    }

    companion object
}

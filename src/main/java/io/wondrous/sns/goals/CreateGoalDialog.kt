/*
 * Shows a bottom sheet where the user types a goal question and steps a goal amount up or down by
 * 10. The fragment finds the broadcast callback on attach and injects the view model factory on
 * create. When the view is created, it hands the broadcast id to GoalsStartViewModel and observes
 * its LiveData. Button presses change the amount in the view model, and the new value comes back
 * through goalCreateAmount. Config loading and errors are passed on to the callback, and config
 * readiness closes the screen.
 */
package io.wondrous.sns.goals

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.annotation.StyleRes
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.meetme.util.android.viewIdForFragment
import de.renmezo.calrivex.R
import formatting.QuantityStringFormatter
import io.wondrous.sns.BroadcastCallback
import io.wondrous.sns.findBroadcastCallback
import io.wondrous.sns.androidx.core.view.focusAndShowKeyboard
import io.wondrous.sns.di.Injector
import io.wondrous.sns.fragment.SnsBottomSheetDialogFragment
import io.wondrous.sns.goals.viewmodel.GoalsStartViewModel
import io.wondrous.sns.util.AttrResolver
import io.wondrous.sns.util.KeyboardUtils
import io.wondrous.sns.util.extensions.BottomSheetShowListener
import javax.inject.Inject

class CreateGoalDialog : SnsBottomSheetDialogFragment() {

    /**
     * Set in onAttach and cleared in onDetach. It is null when no callback is found, so every use
     * goes through a safe call.
     */
    private var broadcastCallback: BroadcastCallback? = null

    /**
     * Filled by Injector in onCreate. viewModel must not be touched before then, or reading this
     * lateinit property throws.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private val viewModel by viewModels<GoalsStartViewModel> { viewModelFactory }

    private val goalsMinusBtn: ImageButton by viewIdForFragment(R.id.sns_goals_minus_button)
    private val goalsPlusBtn: ImageButton by viewIdForFragment(R.id.sns_goals_plus_button)
    private val goalsAmountView: TextView by viewIdForFragment(R.id.sns_goals_amount)

    @StyleRes
    override fun getTheme() = R.style.Sns_Goals_Dialog_Theme

    override fun onAttach(context: Context) {
        super.onAttach(context)
        broadcastCallback = this@CreateGoalDialog.findBroadcastCallback()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.get(requireContext()).inject(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.run {
            // Outside taps don't dismiss the sheet, so the user leaves through the cancel button,
            // a back press or config readiness.
            setCanceledOnTouchOutside(false)
            setOnShowListener(BottomSheetShowListener(this))
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // Layers the style resolved from snsGoalsCreateTheme over the fragment's context, so the
        // inflated layout takes that attribute's styling.
        val theme = AttrResolver.resolve(R.attr.snsGoalsCreateTheme, requireContext())
        return inflater
            .cloneInContext(ContextThemeWrapper(context, theme.resourceId))
            .inflate(R.layout.sns_create_goal_dialog_fragment, container, false)
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so the detached fragment keeps no reference to the host's callback.
        broadcastCallback = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.run {
            // Read once here. If the callback or its broadcast is missing, the view model receives
            // null.
            broadcastId = broadcastCallback?.broadcast?.objectId
            goalCreateAmount.observe(viewLifecycleOwner) { updateGoalsAmount(it) }
            configLoading.observe(viewLifecycleOwner) {
                broadcastCallback?.goalsEnabledSetLoading(it)
            }
            configError.observe(viewLifecycleOwner) {
                broadcastCallback?.goalsEnabledShowError(it)
            }
            configReady.observe(viewLifecycleOwner) {
                // Once config is ready, the dialog closes by going through the activity's back
                // handling.
                activity?.onBackPressed()
            }

        }

        val actionButton = view.findViewById<View>(R.id.sns_goals_action_button)
        val goalsQuestionInput = view.findViewById<EditText>(R.id.sns_goals_question_input)
        val cancelButton = view.findViewById<View>(R.id.sns_goals_cancel_button)

        actionButton.setOnClickListener {
            // The untrimmed text is sent. The watcher below trims only to decide whether the
            // button is enabled.
            goalsQuestionInput.text?.toString()?.let {
                viewModel.setGoalQuestion(it)
            }
        }

        cancelButton.setOnClickListener { activity?.onBackPressed() }

        goalsQuestionInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // Whitespace-only input counts as empty: for example, "  " trims to "", which
                // disables the action button and aligns the field to the start. Any real text
                // centres it.
                val text = editable?.trim()
                val goalsEmpty = text.isNullOrEmpty()
                actionButton.isEnabled = !goalsEmpty

                val gravity = if (goalsEmpty) Gravity.START
                else Gravity.CENTER
                goalsQuestionInput.gravity = gravity
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })

        goalsQuestionInput.onFocusChangeListener = FocusChangeListener()

        goalsMinusBtn.run {
            // Starts disabled until the first goalCreateAmount update, which sets its state by
            // comparing the amount with the initial value.
            isEnabled = false
            setOnClickListener { viewModel.changeGoalCreateAmmount(-10) }
        }
        goalsPlusBtn.setOnClickListener { viewModel.changeGoalCreateAmmount(10) }

        // Focus goes to the question as soon as the dialog opens, so the keyboard shows at once.
        goalsQuestionInput.focusAndShowKeyboard()
    }

    /**
     * Shows the amount and gates the stepper. Minus is off only at the initial value, and plus
     * only at goalMaxValue; with a max of 100, reaching 100 disables plus. If goalMaxValue holds
     * no value yet, plus stays enabled.
     */
    private fun updateGoalsAmount(amount: Int) {
        goalsAmountView.text = QuantityStringFormatter.format(1, amount.toLong())
        goalsMinusBtn.isEnabled = amount != viewModel.getGoalInitialValue()
        goalsPlusBtn.isEnabled = amount != viewModel.goalMaxValue.value
    }

    /** The keyboard goes away once the question loses focus. */
    private inner class FocusChangeListener : View.OnFocusChangeListener {
        override fun onFocusChange(view: View, hasFocus: Boolean) {
            if (!hasFocus) KeyboardUtils.hideKeyboard(view)
        }
    }

    companion object
}

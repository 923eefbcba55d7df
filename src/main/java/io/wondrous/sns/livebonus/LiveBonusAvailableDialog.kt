/*
 * Shows a popup that tells the user how long to watch and how many credits the live bonus pays.
 * The duration in milliseconds, the credit count and a progress-bar flag are read from the
 * fragment arguments in onViewCreated. The message is built from a string resource, and the
 * duration and credit parts are then bolded in place. The dialog dismisses itself on a close
 * click, or when the view model's delayedStream delivers a value. If the flag is set, the close
 * button is hidden and cancelling is turned off, so only that stream can close it.
 */
package io.wondrous.sns.livebonus

import android.app.Dialog
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import com.selvetor.di.viewmodel.ViewModel
import de.renmezo.calrivex.R
import io.wondrous.sns.EconomyManager
import io.wondrous.sns.di.FragmentInjector
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.fragment.SnsDialogDaggerFragment
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class LiveBonusAvailableDialog : SnsDialogDaggerFragment<LiveBonusAvailableDialog>() {

    @Inject
    lateinit var appSpecifics: SnsAppSpecifics

    @Inject
    lateinit var economyManager: EconomyManager

    @Inject
    @ViewModel
    lateinit var viewModel: LiveBonusAvailableViewModel

    private lateinit var closeView: View
    private lateinit var progressBar: ProgressBar
    private lateinit var messageView: TextView
    private lateinit var titleView: TextView

    override fun createInjector() = FragmentInjector<LiveBonusAvailableDialog> { snsComponent().inject(it) }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // requireDialog() throws if the fragment has no dialog. The transparent window background
        // leaves only the inflated layout visible.
        requireDialog().window?.attributes?.windowAnimations = R.style.Sns_LiveBonus_PopupAnimation
        requireDialog().window?.setBackgroundDrawableResource(android.R.color.transparent)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Android only accepts window features before content is added, so the title is
            // removed on the newly created dialog.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sns_live_bonus_available_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        closeView = view.findViewById(R.id.sns_live_bonus_dialog_close)
        progressBar = view.findViewById(R.id.sns_live_bonus_dialog_progress_bar)
        messageView = view.findViewById(R.id.sns_live_bonus_dialog_message)
        titleView = view.findViewById(R.id.sns_live_bonus_dialog_title)

        // Compares an Any? with true, so a missing key or a non-Boolean value counts as false and
        // keeps the normal close button.
        if (requireArguments().get(ARG_LIVE_BONUS_WITH_PROGRESS_BAR) == true) {
            requireDialog().setCancelable(false)
            requireDialog().setCanceledOnTouchOutside(false)
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            closeView.visibility = View.INVISIBLE
            progressBar.visibility = View.VISIBLE
        }

        val creditsName = getString(economyManager.currencyName)

        // getLong yields 0 when the key is missing, which leads to the seconds branch with 0
        // seconds.
        val durationMs = requireArguments().getLong(ARG_LIVE_BONUS_DURATION_REQUIREMENT)
        // Conversion truncates. For example, 90_000 ms gives 1 minute, so the text says 1 minute.
        // 59_999 ms gives 0, so the seconds branch is used with 59.
        val minutes = durationMs.milliSecondsToMinutes()
        val durationText = if (minutes < 1) {
            resources.getQuantityString(
                R.plurals.sns_duration_seconds_full,
                durationMs.milliSecondsToSeconds(),
                durationMs.milliSecondsToSeconds()
            )
        } else {
            resources.getQuantityString(R.plurals.sns_duration_minutes_full, minutes, minutes)
        }

        // getInt yields 0 when the key is missing.
        val creditsText = "${requireArguments().getInt(ARG_LIVE_BONUS_CREDITS)} $creditsName"
        val mainText = getString(R.string.sns_live_bonus_dialog_text, durationText, creditsText)

        val textParts = arrayOf(durationText, creditsText)

        val spannableText = SpannableStringBuilder(mainText)
        textParts.forEach {
            // Only the first occurrence of each part in the message is bolded.
            val startIndex = spannableText.indexOf(it)
            val endIndex = startIndex + it.length
            // Exclusive on both ends, so text inserted at a span's edges is not bolded.
            val flag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            spannableText.setSpan(StyleSpan(Typeface.BOLD), startIndex, endIndex, flag)
        }

        messageView.text = spannableText

        titleView.text = getString(R.string.sns_live_bonus_dialog_headline, creditsName)

        closeView.setOnClickListener {
            dismiss()
        }

        // Observed with the view's lifecycle, so no dismiss is attempted after the view is
        // destroyed.
        viewModel.delayedStream.observe(viewLifecycleOwner, Observer { dismiss() })
    }

    /**
     * Truncates toward zero before narrowing to Int.
     */
    private fun Long.milliSecondsToMinutes() =
        TimeUnit.MINUTES.convert(this, TimeUnit.MILLISECONDS).toInt()

    private fun Long.milliSecondsToSeconds() =
        TimeUnit.SECONDS.convert(this, TimeUnit.MILLISECONDS).toInt()

    companion object {
        // Argument keys that callers must put in the fragment's Bundle before showing it.
        const val ARG_LIVE_BONUS_DURATION_REQUIREMENT =
            "arg_live_bonus_duration_requirement"
        const val ARG_LIVE_BONUS_CREDITS = "arg_live_bonus_credits"
        const val ARG_LIVE_BONUS_WITH_PROGRESS_BAR = "arg_live_bonus_with_progress_bar"
    }
}

/*
 * Shows a dialog whose message text and refill button follow the economy config stream, then
 * reports through a fragment result whether the user chose to buy more. Clicking OK or refill, or
 * a Result pushed through the view model's results subject, sets resultCode and dismisses the
 * dialog. onDismiss then publishes true only when resultCode equals BUTTON_NEGATIVE. Cancelling
 * resets resultCode to 0 first, so a cancel reports false. newInstance stores the broadcaster and
 * buy-more flags as arguments under the companion keys.
 */
package io.wondrous.sns.economy.diamonddialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.selvetor.di.viewmodel.ViewModel
import de.renmezo.calrivex.R
import io.wondrous.sns.di.FragmentInjector
import io.wondrous.sns.data.model.LiveDataEvent
import io.wondrous.sns.fragment.SnsDialogDaggerFragment
import io.wondrous.sns.util.extensions.applyFlag

class DiamondDialogFragment : SnsDialogDaggerFragment<DiamondDialogFragment>() {

    /**
     * Supplies the shared config stream, both mapping functions and the results subject that drive
     * every binding below.
     */
    @ViewModel
    lateinit var viewModel: DiamondDialogViewModel

    /**
     *  -1 means OK
     *  -2 means buy more
     */
    private var resultCode = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The safe call skips the message binding entirely if the inflated layout has no
        // sns_message view.
        view.findViewById<TextView>(R.id.sns_message)?.let { textView ->
            viewModel.economyConfig.map(viewModel::mapToMessage)
                    .observeWithOwner { config ->
                        textView.text = if (config.isEnabled) {
                            // Only the enabled viewer text formats in an argument, the currency
                            // name resolved from config.currencyResource; the broadcaster text
                            // takes none.
                            if (config.isBroadcaster) {
                                getString(R.string.sns_live_gifts_diamonds_dialog_body_broadcaster_enabled)
                            } else {
                                getString(
                                    R.string.sns_live_gifts_diamonds_dialog_body_viewer_enabled,
                                    getString(config.currencyResource)
                                )
                            }
                        } else {
                            // Neither disabled message takes the currency name.
                            if (config.isBroadcaster) {
                                getString(R.string.sns_live_gifts_diamonds_dialog_body_broadcaster_disabled)
                            } else {
                                getString(R.string.sns_live_gifts_diamonds_dialog_body_viewer_disabled)
                            }
                        }
                    }
        }

        // BUTTON_POSITIVE is -1, which onDismiss reports as false.
        view.findViewById<View>(R.id.sns_ok)?.setOnClickListener { _ ->
            resultCode = DialogInterface.BUTTON_POSITIVE
            dismiss()
        }

        // On each config emission, applyFlag receives mapToRefillEnabled's boolean for this
        // button.
        view.findViewById<View>(R.id.sns_refill)?.let { refillButton ->
            viewModel.economyConfig
                    .map(viewModel::mapToRefillEnabled)
                    .observeWithOwner { refillButton.applyFlag(it) }

            // BUTTON_NEGATIVE is -2, the only value onDismiss reports as buy more.
            refillButton.setOnClickListener { _ ->
                resultCode = DialogInterface.BUTTON_NEGATIVE
                dismiss()
            }
        }

        // Lets the view model close the dialog itself; each Result is wrapped in a LiveDataEvent,
        // its content is taken once, and it is mapped to the same codes the two buttons set.
        viewModel.results
                .map { LiveDataEvent(it) }
                .observeWithOwner { event -> event.getContentIfNotHandled()?.let { result ->
                    resultCode = when (result) {
                        DiamondDialogViewModel.Result.OK -> DialogInterface.BUTTON_POSITIVE
                        DiamondDialogViewModel.Result.BUY_MORE -> DialogInterface.BUTTON_NEGATIVE
                    }
                    dismiss()
                } }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sns_fragment_diamond_dialog, container, false)
    }

    override fun onCancel(dialog: DialogInterface) {
        // Set before the base call, so the onDismiss that follows a cancel sees 0 and reports
        // false even if a code was set earlier.
        resultCode = 0
        super.onCancel(dialog)
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Sent on every dismissal, including cancels, so a listener for this key always gets a
        // bundle with a boolean.
        setFragmentResult(
            "RESULT_DIAMOND_DIALOG",
            bundleOf("BUY_MORE_CLICKED" to (resultCode == DialogInterface.BUTTON_NEGATIVE))
        )
        super.onDismiss(dialog)
    }

    override fun createInjector(): FragmentInjector<DiamondDialogFragment> {
        // Builds the injector that fills the @ViewModel field before the view bindings use it.
        return DiamondDialogFragmentInjector(this)
    }

    companion object {
        internal const val ARG_IS_BROADCASTER = "DiamondDialogFragment.ARG_IS_BROADCASTER"
        internal const val ARG_SHOW_BUY_MORE = "DiamondDialogFragment.ARG_SHOW_BUY_MORE"

        @JvmStatic
        fun newInstance(isBroadcaster: Boolean, showBuyMore: Boolean) = DiamondDialogFragment().apply {
            arguments = bundleOf(ARG_IS_BROADCASTER to isBroadcaster, ARG_SHOW_BUY_MORE to showBuyMore)
        }
    }
}

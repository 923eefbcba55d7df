/*
 * Modal dialog whose theme, texts, image, buttons, cancelability and result key all come from its
 * arguments bundle. onCreate picks the theme, onCreateView inflates the layout with it, and
 * onViewCreated fills the views and wires each button to record its id in buttonId before
 * dismissing. onDismiss then reports that id through FragmentUtils.setResult and, when a request
 * key was given, through the Fragment Result API under KEY_MODAL_DIALOG_BUTTON. A dismissal
 * without a button press reports 0.
 */
package io.wondrous.sns.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import com.meetme.util.android.FragmentUtils
import de.renmezo.calrivex.R
import io.wondrous.sns.util.AttrResolver
import io.wondrous.sns.util.extensions.applyFlag
import io.wondrous.sns.util.extensions.setTextOrHide
import androidx.appcompat.view.ContextThemeWrapper

class SnsModalDialogFragment : SnsDialogFragment() {

    companion object {

        private const val ARG_THEME = "ARG_THEME"
        private const val ARG_REQUEST_KEY = "ARG_REQUEST_KEY"
        private const val ARG_CANCELABLE = "ARG_CANCELABLE"
        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_SUB_TITLE = "ARG_SUB_TITLE"
        private const val ARG_MESSAGE = "ARG_MESSAGE"
        private const val ARG_OUTSIDE_HINT = "ARG_OUTSIDE_HINT"
        private const val ARG_IMAGE = "ARG_IMAGE"
        private const val ARG_POSITIVE_TEXT = "ARG_POSITIVE_TEXT"
        private const val ARG_NEUTRAL_TEXT = "ARG_NEUTRAL_TEXT"
        private const val ARG_NEGATIVE_TEXT = "ARG_NEGATIVE_TEXT"
        private const val ARG_SHOW_CANCEL_BTN = "ARG_SHOW_CANCEL_BTN"

        // Bundle key used to retrieve selected button
        const val KEY_MODAL_DIALOG_BUTTON = "key_modal_dialog_button"
        /**
         * These equal the DialogInterface constants, so a receiver can compare the result against
         * either set.
         */
        const val BUTTON_POSITIVE = DialogInterface.BUTTON_POSITIVE
        const val BUTTON_NEUTRAL = DialogInterface.BUTTON_NEUTRAL
        const val BUTTON_NEGATIVE = DialogInterface.BUTTON_NEGATIVE
    }

    private var requestKey: String? = null
    /**
     * This stays 0 unless one of the three buttons was pressed. Back presses, the close button and
     * other cancels therefore report 0.
     */
    private var buttonId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the theme id is 0 or less, or there are no arguments, the snsModalDialogTheme
        // attribute is resolved from the context instead. getInt returns 0 for a missing key, so
        // an absent theme also falls back.
        val theme = (
            arguments
                ?.getInt(ARG_THEME)
                ?.takeIf { it > 0 }
                ?: AttrResolver.resolveAttr(R.attr.snsModalDialogTheme, requireContext()).resourceId
            )
        // STYLE_NO_FRAME leaves all the framing to the inflated layout.
        setStyle(STYLE_NO_FRAME, theme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // theme returns the style set in onCreate, so the inflated views share the dialog window's
        // theme.
        val themedInflater = inflater.cloneInContext(ContextThemeWrapper(context, theme))
        return themedInflater.inflate(R.layout.sns_modal_dialog, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val titleView: TextView = view.findViewById(R.id.sns_modal_dialog_title)
        val subTitleView: TextView = view.findViewById(R.id.sns_modal_dialog_sub_title)
        val messageView: TextView = view.findViewById(R.id.sns_modal_dialog_message)
        val outsideHintView: TextView = view.findViewById(R.id.sns_modal_dialog_outside_hint)
        val imageView: ImageView = view.findViewById(R.id.sns_modal_dialog_image)
        val positiveButton: Button = view.findViewById(R.id.sns_modal_dialog_positive_btn)
        val neutralButton: Button = view.findViewById(R.id.sns_modal_dialog_neutral_btn)
        val negativeButton: Button = view.findViewById(R.id.sns_modal_dialog_negative_btn)
        val closeButton: View = view.findViewById(R.id.sns_modal_dialog_cancel_btn)

        // Without an arguments bundle none of this runs: requestKey stays null and the buttons get
        // no listeners.
        arguments?.apply {
            requestKey = getString(ARG_REQUEST_KEY)
            // The dialog is cancelable when the key is absent.
            isCancelable = getBoolean(ARG_CANCELABLE, true)
            titleView.setTextOrHide(getCharSequence(ARG_TITLE))
            subTitleView.setTextOrHide(getCharSequence(ARG_SUB_TITLE))
            messageView.setTextOrHide(getCharSequence(ARG_MESSAGE))
            outsideHintView.setTextOrHide(getCharSequence(ARG_OUTSIDE_HINT))
            // An image id of 0 or less, including an absent key, hides the image. Any positive id
            // is set as the image resource.
            getInt(ARG_IMAGE)
                .takeIf { it > 0 }
                ?.let { imageView.setImageResource(it) }
                ?: run { imageView.visibility = View.GONE }
            // Each button stores its id before calling dismiss, because onDismiss reads buttonId
            // to report the choice.
            positiveButton.setOnClickListener { buttonId = BUTTON_POSITIVE; dismiss() }
            positiveButton.setTextOrHide(getCharSequence(ARG_POSITIVE_TEXT))
            neutralButton.setOnClickListener { buttonId = BUTTON_NEUTRAL; dismiss() }
            neutralButton.setTextOrHide(getCharSequence(ARG_NEUTRAL_TEXT))
            negativeButton.setOnClickListener { buttonId = BUTTON_NEGATIVE; dismiss() }
            negativeButton.setTextOrHide(getCharSequence(ARG_NEGATIVE_TEXT))
            // applyFlag receives ARG_SHOW_CANCEL_BTN, which is false when absent. The close button
            // dismisses without setting buttonId.
            closeButton.applyFlag(getBoolean(ARG_SHOW_CANCEL_BTN, false))
            closeButton.setOnClickListener {
                dismiss()
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // FragmentUtils gets the button id with no extra data. The Fragment Result bundle is sent
        // only when a request key was supplied.
        FragmentUtils.setResult(this, buttonId, null)
        requestKey?.let { requestKey ->
            setFragmentResult(requestKey, bundleOf(KEY_MODAL_DIALOG_BUTTON to buttonId))
        }
        super.onDismiss(dialog)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // This uses plain commit. If the manager throws IllegalStateException, for example after
        // its state was saved, the exception is swallowed and the method returns without adding
        // the dialog.
        try {
            manager.beginTransaction()
                .add(this, tag)
                .commit()
        } catch (e: IllegalStateException) {
        }
    }

    @Deprecated("It's recommended to get results using the Fragment Result API. The target fragment APIs have been deprecated in favor of these new APIs", ReplaceWith("FragmentManager#setFragmentResult(String, Bundle)"))
    fun showWithTarget(requestCode: Int, fragmentManager: FragmentManager, tag: String?) {
        setTargetFragment(targetFragment, requestCode)
        show(fragmentManager, tag)
    }
}

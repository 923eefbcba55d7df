/*
 * Shows the onboarding dialog with no title and a transparent window, and drives its views from
 * three view model streams. The close button is shown only once the delayed flag turns true. A
 * scroll indicator is revealed once layout leaves content below the fold. The legal paragraph's
 * template is filled with two linked phrases. Cancelability follows the dismissible flag. The view
 * model is assigned in onAttach, so it is already set when onViewCreated subscribes to it.
 */
package io.wondrous.sns.liveonboarding.nue

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.squareup.phrase.Phrase
import com.selvetor.di.viewmodel.ViewModel
import de.renmezo.calrivex.R
import io.wondrous.sns.fragment.SnsDialogFragment
import io.wondrous.sns.util.SpanEntry
import java.util.ArrayDeque

class LiveOnboardingNueDialog : SnsDialogFragment() {
    companion object {
        const val TAG = "LiveOnboardingNueDialog"

        /** Builds a text from [textRes] linked to [url], or to about:blank when there is no url. */
        private fun Fragment.linkText(url: String?, textRes: Int): SpannableStringBuilder {
            val builder = SpannableStringBuilder()
            // The deque records where the span starts; the builder is still empty, so the link
            // begins at offset 0.
            val openSpans = ArrayDeque<SpanEntry>()
            openSpans.addLast(SpanEntry(builder.length, URLSpan(url ?: "about:blank")))
            builder.append(getString(textRes))
            val mark = openSpans.removeLast()
            // The link covers the whole appended string; INCLUSIVE_EXCLUSIVE extends it over text
            // inserted at its start but not at its end.
            builder.setSpan(mark.span, mark.start, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            // close any spans still left open
            while (!openSpans.isEmpty()) {
                val remaining = openSpans.removeLast()
                builder.setSpan(remaining.span, remaining.start, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            return builder
        }
    }

    @ViewModel
    lateinit var viewModel: LiveOnboardingNueViewModel

    override fun onAttach(context: Context) {
        val component = fragmentComponent()
        // Assigned before super.onAttach so the field is set before any later lifecycle callback
        // reads it.
        viewModel = ViewModelProvider(component.fragment, component.viewModelFactory()).get(LiveOnboardingNueViewModel::class.java)

        super.onAttach(context)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // A dialog accepts window features only before its content view is set, which is why this
        // runs here, right after creation.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        // Clears the default dialog frame so only the inflated layout's own background shows.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.sns_live_onboarding_nue_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // delayedDismissible starts with false, so the button stays hidden until the configured
        // delay has passed.
        view.findViewById<View>(R.id.sns_live_onboarding_nue_close_btn).let { closeBtn ->
            viewModel.delayedDismissible.observeWithOwner { isVisible ->
                closeBtn.isVisible = isVisible
            }

            closeBtn.setOnClickListener {
                dismiss()
            }
        }

        view.findViewById<View>(R.id.sns_live_onboarding_nue_scroll_indicator).let { scrollIndicator ->
            view.findViewById<NestedScrollView>(R.id.sns_live_onboarding_nue_scrollview).let { scrollView ->

                scrollView.doOnScrollable { scrollIndicator.isVisible = true }

                // The target y is the viewport height, and NestedScrollView clamps it to its
                // scroll range. Short overflow therefore reaches the bottom, while taller content
                // moves about one screen.
                scrollIndicator.setOnClickListener { scrollView.smoothScrollTo(0, scrollView.height) }
            }
        }

        // legalInfo emits only when legal text is enabled in config, and this block is the only
        // place that makes a legal view visible.
        viewModel.legalInfo.observeWithOwner { legalInfo ->
            val textViewId =
                if (legalInfo.gravity == Gravity.TOP) R.id.sns_live_onboarding_nue_legal_body else R.id.sns_live_onboarding_nue_legal_bottom
            view.findViewById<TextView>(textViewId).let { legalView ->
                val text = legalView.text

                val policyUrl = linkText(legalInfo.privacyUrl, R.string.sns_live_onboarding_nue_partner_policy)
                val tosUrl = linkText(legalInfo.tosUrl, R.string.sns_live_onboarding_nue_live_tos)

                legalView.text = Phrase.from(text)
                    .put("host_app_name", legalInfo.appName)
                    .put("partner_policy_link", policyUrl)
                    .put("live_tos_link", tosUrl)
                    .format()

                legalView.isVisible = true
                // Without a link movement method, the URLSpans render but do not respond to taps.
                legalView.movementMethod = LinkMovementMethod.getInstance()
            }
        }

        // Controls whether back presses and outside touches may cancel the dialog.
        viewModel.isDismissible.observeWithOwner { isDismissible ->
            isCancelable = isDismissible
        }
    }
}

/** Runs [action] once a layout pass leaves the view with content to scroll. */
private fun NestedScrollView.doOnScrollable(action: () -> Unit) {
    var listener: View.OnLayoutChangeListener? = null
    // The listener is declared first as a nullable var so the lambda can remove itself. After the
    // first layout that can scroll down, it detaches and runs the action exactly once. If content
    // never overflows, it stays attached and the action never runs.
    listener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
        if (canScrollVertically(1)) {
            removeOnLayoutChangeListener(listener)
            action()
        }
    }
    addOnLayoutChangeListener(listener)
}

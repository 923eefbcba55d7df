/*
 * The terms screen. A WebView shows the terms page whose URL comes from the view model, two check
 * boxes gate the get-started button, and a consents label scrolls the page when its link text is
 * tapped. State flows one way: check boxes write flags into VerificationTermsViewModel, and its
 * LiveData and Rx streams drive the button, a consent-sent note, error toasts and finishing the
 * host activity with RESULT_OK. The button gets its click behaviour only once the config says
 * whether consent goes by e-mail. When it does, the e-mail popup is shown with this fragment as
 * target, and the address comes back through onActivityResult.
 */
package io.wondrous.sns.verification.terms

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.meetme.util.android.ToastUtils
import com.selvetor.di.viewmodel.ViewModel
import io.wondrous.sns.ui.views.multistateview.SnsMultiStateView
import io.wondrous.sns.ui.views.multistateview.SnsMultiStateWebViewClient
import io.wondrous.sns.verification.common.VerificationBaseFragment
import io.wondrous.sns.verification.terms.VerificationTermsEmailPopupFragment.Companion.EXTRA_VERIFICATION_TERMS_EMAIL
import java.util.ArrayDeque
import de.renmezo.calrivex.R
import com.squareup.phrase.Phrase
import io.wondrous.sns.di.FragmentInjector
import io.wondrous.sns.verification.getVerificationUiComponent
import androidx.core.content.ContextCompat

class VerificationTermsFragment : VerificationBaseFragment<VerificationTermsFragment>() {
    /**
     * Both are kept as fields because onDestroyView needs the web view and several observers reach
     * the button after onViewCreated returns.
     */
    lateinit var button: View
    lateinit var webView: WebView

    @ViewModel
    lateinit var viewModel: VerificationTermsViewModel

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // All three must hold; a result with any other code or without data is ignored. The popup
        // only ever reports RESULT_OK.
        if (data != null && resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_EMAIL_POPUP) {
            val email = data.getStringExtra(EXTRA_VERIFICATION_TERMS_EMAIL)
            // The extra may be missing, in which case null is passed on to the view model as is.
            viewModel.sendVerificationEmail(email)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sns_verification_terms_main, container, false)
    }

    override fun onDestroyView() {
        // Swapping in a plain client before destroy detaches the SnsMultiStateWebViewClient, which
        // holds the multi-state view, so late page callbacks no longer reach it.
        webView.webViewClient = WebViewClient()
        webView.destroy()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        button = view.findViewById(R.id.sns_verification_terms_get_started_btn)
        val multiStateView = view.findViewById<SnsMultiStateView>(R.id.sns_verification_terms_multi_state_view)
        webView = view.findViewById<WebView>(R.id.sns_verification_terms_web_view).apply {
            settings.javaScriptEnabled = true
            webViewClient = SnsMultiStateWebViewClient(multiStateView)
        }
        val checkBoxTerms = view.findViewById<CheckBox>(R.id.sns_verification_terms_check_box_terms)
        val checkBoxConsents = view.findViewById<CheckBox>(R.id.sns_verification_terms_check_box_consents)
        val textViewConsents = view.findViewById<TextView>(R.id.sns_verification_terms_text_view_consents)
        // pageDown(true) jumps straight to the bottom of the terms page rather than scrolling one
        // screen.
        val consentsClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                webView.pageDown(true)
            }

            // The link is drawn in bold Lato and the blue button colour with no underline,
            // replacing the default link look.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.typeface = ResourcesCompat.getFont(requireContext(), R.font.lato_bold)
                ds.color = ContextCompat.getColor(requireContext(), R.color.sns_button_color_blue)
                ds.isUnderlineText = false
            }
        }
        val spannableBuilder = SpannableStringBuilder()
        // Each deque entry pairs a start offset with a span. The one entry here starts at 0, the
        // builder's length before the append. For an 8-character consents string the span covers 0
        // to 8, and the loop below then finds the deque empty.
        ArrayDeque<Pair<Int, Any>>().let { spanEntries ->
            spanEntries.addLast(spannableBuilder.length to consentsClickableSpan)
            spannableBuilder.append(getString(R.string.sns_verification_terms_consents))
            spanEntries.removeLast().let {
                // SPAN_INCLUSIVE_EXCLUSIVE means text inserted at the span's start joins it, while
                // text added at its end does not.
                spannableBuilder.setSpan(it.second, it.first, spannableBuilder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            while (!spanEntries.isEmpty()) {
                spanEntries.removeLast().let {
                    spannableBuilder.setSpan(it.second, it.first, spannableBuilder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            }
        }
        // Phrase replaces the {consents} placeholder in the label and returns a CharSequence, so
        // the clickable span carries over into the label.
        val consentsLabel = Phrase.from(requireContext(), R.string.sns_verification_terms_checkbox_consents)
            .put("consents", spannableBuilder)
            .format()
        textViewConsents.text = consentsLabel
        // Without LinkMovementMethod the TextView does not pass taps to ClickableSpan and onClick
        // never runs.
        textViewConsents.movementMethod = LinkMovementMethod()

        // Each toggle stores its flag and recomputes the button state. With terms checked and
        // consents unchecked, the button stays disabled.
        checkBoxTerms.setOnCheckedChangeListener { _, b -> viewModel.termsChecked = b; viewModel.updateSendEnabled() }
        checkBoxConsents.setOnCheckedChangeListener { _, b -> viewModel.consentsChecked = b; viewModel.updateSendEnabled() }
        viewModel.apply {
            // sendEnabledLive is the view model's config-error flag, so true here means the terms
            // URL could not be loaded and the error state is shown.
            sendEnabledLive.observe(viewLifecycleOwner) { if (it) multiStateView.showError() }
            sendEnabled.observe(viewLifecycleOwner) { button.isEnabled = it }

            navigationEvents.observe(viewLifecycleOwner) { webView.loadUrl(it) }
            // Only true changes anything; false leaves the note as it is.
            consentSentToEmailState.observe(viewLifecycleOwner) { if (it) view.findViewById<TextView>(R.id.sns_verification_consent_sent_to_email).visibility = View.VISIBLE }
            // Every error shows the same generic toast, and the throwable itself is not shown.
            errorsState.observe(viewLifecycleOwner) { ToastUtils.show(R.string.sns_something_went_wrong_error, requireContext()) }
            // consentSent emits after a successful consent request, and the host activity then
            // closes with RESULT_OK for its caller.
            consentSent.observeLiveData(viewLifecycleOwner) {
                requireActivity().run {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
            // sendConsent emits only when the consent request fails, hence the error toast.
            sendConsent.observeLiveData(viewLifecycleOwner) {
                ToastUtils.show(R.string.sns_something_went_wrong_error, requireContext())
            }
            // Each config emission rebinds the click listener and resets the note's visibility, so
            // false hides a note an earlier emission showed.
            sendConsentViaEmail.observeLiveData(viewLifecycleOwner) { consentViaEmail: Boolean ->
                val consentSentView = view.findViewById<TextView>(R.id.sns_verification_consent_sent_to_email)
                consentSentView.visibility = if (consentViaEmail) View.VISIBLE else View.GONE
                button.setOnClickListener {
                    // With e-mail consent the address is asked for first; otherwise the consent is sent now.
                    if (consentViaEmail) {
                        VerificationTermsEmailPopupFragment().also { it.setTargetFragment(this@VerificationTermsFragment, REQUEST_CODE_EMAIL_POPUP) }
                            .show(parentFragmentManager, "VerificationTermsEmailPopup")
                    } else {
                        // "liveness" is the feature name handed to the repository's
                        // requestFeature.
                        sendConsent("liveness")
                    }
                }
            }
        }
    }

    /**
     * The injector looks up the verification UI component from the fragment's context and lets it
     * inject this fragment.
     */
    override fun createInjector() = FragmentInjector<VerificationTermsFragment> { it.requireContext().getVerificationUiComponent().injectTermsFragment(it) }

    companion object {
        /**
         * The popup is shown with this request code, and onActivityResult accepts only this code.
         */
        const val REQUEST_CODE_EMAIL_POPUP = 100
    }
}

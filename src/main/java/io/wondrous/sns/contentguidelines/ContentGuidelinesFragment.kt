/*
 * Shows the content guidelines as a themed dialog whose accept button works only once the terms
 * checkbox is checked and the view model's load result reports ready. Close, back and accept
 * report through a fragment result under REQUEST_KEY, with RESULT_OK or RESULT_CANCELED stored
 * under RESULT_KEY, which ContentGuidelinesActivity turns into its own result. While loading, the
 * items are hidden behind a progress view, and a hint appears after a delay. A failed load shows a
 * toast and closes the screen. The terms line is built from two linked pieces substituted into a
 * Phrase template, with the link targets read from the fragment arguments.
 */
package io.wondrous.sns.contentguidelines

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.app.Dialog
import android.content.res.Resources
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import io.reactivex.schedulers.Schedulers as BackgroundSchedulers
import com.meetme.util.android.BundleArgs
import com.meetme.util.android.DimensionUtils
import com.meetme.util.android.FragmentUtils
import com.meetme.util.android.PreferenceUtils
import com.meetme.util.android.ToastUtils
import com.meetme.util.androidx.lifecycle.LiveDataUtils
import de.renmezo.calrivex.R
import androidx.appcompat.app.AppCompatDialog
import com.squareup.phrase.Phrase
import io.wondrous.sns.di.Injector
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.rx.Result
import io.wondrous.sns.data.rx.distinctValues
import io.wondrous.sns.feed2.FaceUnityAILoadViewModel
import io.wondrous.sns.theme.SnsFeatureTheme
import io.wondrous.sns.theme.SnsTheme
import io.wondrous.sns.theme.internal.SnsApplyThemeOverlay
import io.wondrous.sns.theme.material.SnsMaterialDialogFragment
import io.wondrous.sns.theme.material.SnsMaterialTheme
import io.wondrous.sns.util.SpanEntry
import java.util.ArrayDeque
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.wondrous.sns.nav.NavigationController

class ContentGuidelinesFragment : SnsMaterialDialogFragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var snsProfileRepository: SnsProfileRepository

    @Inject
    lateinit var navigatorFactory: NavigationController.LiveFeedControllerFactory

    lateinit var navigator: NavigationController

    /**
     * Created lazily on first access, which happens in onViewCreated, after injection has set
     * viewModelFactory.
     */
    private val viewModel: FaceUnityAILoadViewModel by viewModels<FaceUnityAILoadViewModel> { viewModelFactory }

    /**
     * Pending timer that reveals the progress hint. It is replaced on each not-ready result and
     * disposed when ready or destroyed.
     */
    private var hintDisposable: Disposable? = null

    private val themeOverlay = SnsApplyThemeOverlay(
        SnsMaterialTheme(
            SnsFeatureTheme(
                R.attr.snsContentGuidelinesTheme,
                R.style.Sns_Guidelines,
                true
            ),
            false
        )
    )

    /**
     * Holds the last readiness from the view model's load result. The accept button's enabled
     * state and its click handler both check it, so acceptance is impossible while loading.
     */
    var ready: Boolean = false

    companion object {

        @JvmStatic
        fun newInstance(guideLinesUrl: String, tosUrl: String?) = ContentGuidelinesFragment().apply {
            arguments = Bundle().apply {
                putString(ContentGuidelinesActivity.EXTRA_TOS_URL, tosUrl)
                putString(ContentGuidelinesActivity.EXTRA_GUIDELINES_URL, guideLinesUrl)
            }
        }

        @JvmStatic
        fun formatDuration(resources: Resources, seconds: Long): String {
            val hours = TimeUnit.SECONDS.toHours(seconds).toInt()
            return if (hours > 0) {
                resources.getQuantityString(R.plurals.sns_guidelines_hours, hours, hours)
            } else {
                val minutes = TimeUnit.SECONDS.toMinutes(seconds).toInt()
                if (minutes > 0) {
                    resources.getQuantityString(R.plurals.sns_guidelines_minutes, minutes, minutes)
                } else {
                    resources.getString(R.string.sns_duration_less_than_minute)
                }
            }
        }

        /**
         * Carries targetRequestCode across state saving and is read back in onViewStateRestored.
         */
        private const val EXTRA_REQUEST_CODE = "ContentGuidelinesFragment:requestCode"

        /**
         * Fragment result key that ContentGuidelinesActivity listens on. The bundle holds the
         * result code under RESULT_KEY.
         */
        const val REQUEST_KEY = "ContentGuidelinesFragment:resultRequest"

        const val RESULT_KEY = "result"

        private const val ONBOARDING_HINT_DELAY: Long = 5
    }

    override fun getSnsTheme(): SnsTheme = themeOverlay

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before the factory use on the next line and before the first
        // viewModel access.
        Injector.from(context).inject(this)
        navigator = navigatorFactory.create(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = object : AppCompatDialog(requireContext(), theme) {
            // A back press reports a cancel, like the close button, before dismissing, so the
            // hosting activity finishes with RESULT_CANCELED. The cancel is also passed to
            // FragmentUtils.deliverResult.
            override fun onBackPressed() {
                setFragmentResult(
                    REQUEST_KEY,
                    BundleArgs.singleton(RESULT_CANCELED, RESULT_KEY)
                )
                FragmentUtils.deliverResult(
                    this@ContentGuidelinesFragment,
                    RESULT_CANCELED,
                    null
                )
                dismissAllowingStateLoss()
            }
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sns_content_guidelines, container, false)
    }

    override fun onDestroy() {
        // Stops the hint timer so it cannot touch progressHint after the fragment is gone.
        hintDisposable?.dispose()
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(EXTRA_REQUEST_CODE, targetRequestCode)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Push the content below the status bar unless the window is known not to draw under it
        val window = dialog?.window ?: activity?.window
        if (window?.attributes?.flags?.and(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0) {
            view.setPadding(
                view.paddingLeft,
                DimensionUtils.getStatusBarHeight(resources) + view.paddingTop,
                view.paddingRight,
                view.paddingBottom
            )
        }

        // A missing age is treated as 18, so an unknown user gets the adult wording. The profile
        // is subscribed on the io scheduler.
        val userAge = snsProfileRepository.getProfileResource()
            .distinctValues()
            .subscribeOn(BackgroundSchedulers.io())
            .map { it.age ?: 18 }

        LiveDataUtils.observe(userAge, viewLifecycleOwner) { profileAge ->
            view.findViewById<TextView>(R.id.sns_guidelines_minors_row)
                .text = if (profileAge < 18) {
                getString(R.string.sns_guidelines_item_4_underage)
            } else {
                getString(R.string.sns_guidelines_item_4)
            }
        }

        view.findViewById<ImageButton>(R.id.sns_guidelines_close_btn)
            .setOnClickListener {
                setFragmentResult(
                    REQUEST_KEY,
                    BundleArgs.singleton(RESULT_CANCELED, RESULT_KEY)
                )
                dismissAllowingStateLoss()
            }

        val acceptBtn = view.findViewById<Button>(R.id.sns_guidelines_accept_btn)
            .apply {
                setOnClickListener {
                    // This check comes on top of the button's enabled state, so a click can only
                    // accept once loading has reported ready.
                    if (ready) {
                        this@ContentGuidelinesFragment.setFragmentResult(
                            REQUEST_KEY,
                            BundleArgs.singleton(RESULT_OK, RESULT_KEY)
                        )
                        dismissAllowingStateLoss()
                    }
                }
            }

        val acceptCb = view.findViewById<CheckBox>(R.id.sns_guidelines_terms_cb)
            .apply {
                // The listener is set before isChecked, so restoring a stored acceptance runs it.
                // With ready still false the button stays disabled until the load result
                // re-evaluates it.
                setOnCheckedChangeListener { _, isChecked ->
                    acceptBtn.isEnabled = isChecked && ready
                }
                // Pre-checks the box when the activity stored an earlier acceptance. A missing
                // preference counts as unchecked.
                isChecked = PreferenceUtils.getBoolean(requireContext(), ContentGuidelinesActivity.KEY_HAS_ACCEPTED) == true
            }

        val termsView = view.findViewById<TextView>(R.id.sns_guidelines_terms)
            .apply {
                movementMethod = LinkMovementMethod.getInstance()
            }

        val arguments = requireNotNull(arguments)

        val guidelinesText = SpannableStringBuilder()
        val guidelinesSpans = ArrayDeque<SpanEntry>()
        // The span starts at the current length, 0, and is closed after the text is appended, so
        // it covers the whole code-of-conduct string.
        guidelinesSpans.addLast(
            SpanEntry(
                guidelinesText.length,
                URLSpan(arguments.getString(ContentGuidelinesActivity.EXTRA_GUIDELINES_URL))
            )
        )
        guidelinesText.append(getString(R.string.sns_guidelines_code_of_conduct))
        // Close the link span, then any span still left open
        do {
            val entry = guidelinesSpans.removeLast()
            // SPAN_INCLUSIVE_EXCLUSIVE extends the span over text inserted at its start but not at
            // its end.
            guidelinesText.setSpan(entry.span, entry.start, guidelinesText.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        } while (guidelinesSpans.isNotEmpty())

        val tosText = SpannableStringBuilder()
        val tosSpans = ArrayDeque<SpanEntry>()
        val tosUrl = arguments.getString(ContentGuidelinesActivity.EXTRA_TOS_URL)
        // Without a terms URL no span is queued, the loop below runs zero times, and the terms
        // wording stays plain text.
        if (tosUrl != null) {
            tosSpans.addLast(
                SpanEntry(
                    tosText.length,
                    URLSpan(tosUrl)
                )
            )
        }
        tosText.append(getString(R.string.sns_guidelines_terms_of_service))
        while (tosSpans.isNotEmpty()) {
            val entry = tosSpans.removeLast()
            tosText.setSpan(entry.span, entry.start, tosText.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        // Substitutes the two styled pieces for the tos and guidelines keys of the template. Each
        // key must match a placeholder in the string resource.
        val spannableText = Phrase.from(termsView.context, R.string.sns_guidelines_terms)
            .apply {
                put("tos", tosText)
                put("guidelines", guidelinesText)
            }
            .format()

        termsView.text = spannableText

        val items = view.findViewById<View>(R.id.sns_guidelines_items)
        val progress = view.findViewById<View>(R.id.sns_guidelines_progress)
        val progressHint = view.findViewById<View>(R.id.sns_guidelines_progress_hint)

        // Each emission, whatever its value, asks the view model to prefetch both processor
        // bundles.
        LiveDataUtils.observe(viewModel.faceUnityEnabled, viewLifecycleOwner) {
            viewModel.prefetchAIProcessor("ai_face_processor.bundle")
            viewModel.prefetchAIProcessor("face_beautification.bundle")
        }

        LiveDataUtils.observe(viewModel.loadResult, viewLifecycleOwner) { result ->
            if (result is Result.Failure) {
                ToastUtils.show(R.string.sns_error_unknown_check_connection, requireContext())
                if (requireActivity() is ContentGuidelinesActivity) {
                    requireActivity().finish()
                } else {
                    dismiss()
                }
            } else {
                ready = result.data
                // INVISIBLE keeps the items' space in the layout while the progress view shows.
                items.visibility = if (ready) View.VISIBLE else View.INVISIBLE
                progress.visibility = if (ready) View.GONE else View.VISIBLE
                if (ready) {
                    hintDisposable?.dispose()
                    progressHint.visibility = View.GONE
                } else {
                    hintDisposable?.dispose()
                    // The timer restarts on every not-ready result, so the hint appears
                    // ONBOARDING_HINT_DELAY seconds after the latest one. Each tick is moved to
                    // the main thread before it touches the view.
                    hintDisposable = Observable.interval(ONBOARDING_HINT_DELAY, TimeUnit.SECONDS, BackgroundSchedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            progressHint.visibility = View.VISIBLE
                        }
                }

                // Re-evaluated here because the checkbox listener only runs on check changes, not
                // on readiness changes.
                acceptBtn.isEnabled = acceptCb.isChecked && ready
            }
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if (savedInstanceState != null) {
            // Keeps the current target fragment but restores the request code saved in
            // onSaveInstanceState, falling back to the current code if none was saved.
            setTargetFragment(
                targetFragment,
                savedInstanceState.getInt(EXTRA_REQUEST_CODE, targetRequestCode)
            )
        }
    }
}

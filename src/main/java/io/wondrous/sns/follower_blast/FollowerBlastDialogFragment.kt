/*
 * Shows a dialog where the user types a follower-blast message, sends it through
 * FollowerBlastViewModel and reacts to the result. Injection runs in onAttach, so viewModel is set
 * before onViewCreated wires the views. A click pushes the text into followBlastMessage, and the
 * view model turns each message into a result on followBlast. Three subscriptions bound to
 * viewLifecycleOwner read those streams: one toggles the send button, one handles banned-word
 * errors and one handles success or failure.
 */
package io.wondrous.sns.follower_blast

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import com.meetme.util.android.ToastUtils
import com.meetme.util.androidx.lifecycle.observe
import com.meetme.util.kt.Delegates
import com.selvetor.di.viewmodel.ViewModel
import de.renmezo.calrivex.R
import io.wondrous.sns.di.FragmentInjector
import io.reactivex.Observable
import io.wondrous.sns.data.exception.BannedWordException
import io.wondrous.sns.di.SnsInjectable
import io.wondrous.sns.theme.SnsThemedDialogFragment
import android.text.TextUtils
import io.wondrous.sns.tracking.TrackingEvent

class FollowerBlastDialogFragment : SnsThemedDialogFragment(), SnsInjectable<FollowerBlastDialogFragment> {

    companion object

    @ViewModel
    lateinit var viewModel: FollowerBlastViewModel

    private val injector: FragmentInjector<FollowerBlastDialogFragment> by Delegates.unsafeLazy {
        FollowerBlastDialogInjector(this)
    }

    private lateinit var inputView: EditText
    private lateinit var sendBtn: ImageButton

    override fun dismiss() {
        // Throws when the fragment is no longer attached to an activity
        val inputMethodManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses inputView's window token, so onViewCreated must have run first or reading the
        // lateinit field throws.
        inputMethodManager.hideSoftInputFromWindow(inputView.windowToken, 0)
        super.dismiss()
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so viewModel is ready before any later lifecycle
        // step reads it.
        injector.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // setStyle must come before the dialog is built, so it runs ahead of super.onCreate; theme
        // 0 keeps the default theme for this style.
        setStyle(STYLE_NO_TITLE, 0)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sns_favorite_blast_dialog_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        inputView = view.findViewById(R.id.snsTextInput)
        sendBtn = view.findViewById(R.id.snsSendButton)
        // Starts disabled because the input starts empty; the text watcher below enables it once
        // text is typed.
        sendBtn.isEnabled = false

        // Only trimmed text is pushed, and each push starts a request in the view model that
        // cancels one still running.
        sendBtn.setOnClickListener { viewModel.followBlastMessage.onNext(inputView.text.toString().trim()) }

        // Validate if text is not empty
        inputView.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {
                // Null or empty text disables the button and any other text enables it; the merged
                // stream below also sets this flag, disabling on send and re-enabling on a result.
                sendBtn.isEnabled = TextUtils.isEmpty(s).not()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Do Nothing
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Do Nothing
            }
        })

        // Disable send button during a follower blast request and re-enable it when it is done
        Observable.merge(
            viewModel.followBlastMessage.map { true },
            viewModel.followBlast.map { false }
        )
            .distinctUntilChanged()
            .observe(viewLifecycleOwner) { enableSend ->
                sendBtn.isEnabled = enableSend.not()
            }

        // doOnNext for tracking purpose
        // Specific error for when the message sent contains a banned word
        viewModel.followBlast
            .filter { it.isError && it.error is BannedWordException }
            .map { true }
            .doOnNext {
                // A banned-word result is also not a success, so the stream below also tracks it
                // as FAVORITE_BLAST_FAILED and shows the generic error toast.
                viewModel.tracker.track(TrackingEvent.FAVORITE_BLAST_FAILED)
            }
            .observe(viewLifecycleOwner) { bannedWord ->
                if (bannedWord) {
                    ToastUtils.show(R.string.sns_favorites_blast_message_sent_banned_word_error, context)
                    dismiss()
                }
            }

        // Show success toast and dismiss, or show error toast, depending on the sending result
        // doOnNext for tracking purpose
        viewModel.followBlast
            .map { it.isSuccess }
            .doOnNext { sent ->
                val trackingEvent = if (sent) TrackingEvent.FAVORITE_BLAST_SENT else TrackingEvent.FAVORITE_BLAST_FAILED
                // Each result is tracked here: SENT for success and FAILED for any failure.
                viewModel.tracker.track(trackingEvent)
            }
            .observe(viewLifecycleOwner) { sent ->
                if (sent) {
                    ToastUtils.show(R.string.sns_favorites_blast_message_sent, context)
                    dismiss()
                } else {
                    // On failure the dialog stays open with its text, and the merged stream above
                    // has already re-enabled the send button so the user can retry.
                    ToastUtils.show(R.string.sns_favorites_blast_message_sent_error, context)
                }
            }
    }
}

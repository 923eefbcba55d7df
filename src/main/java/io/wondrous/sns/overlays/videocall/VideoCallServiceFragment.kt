/*
 * Fragment that listens for incoming video calls and shows an incoming-call dialog for each one.
 * The view model is built in onAttach, before super.onAttach runs, from the repository held by the
 * app component. It is then observed once the activity is created.
 */
package io.wondrous.sns.overlays.videocall

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.selvetor.di.viewmodel.ViewModel
import io.wondrous.sns.data.VideoCallRepository
import io.wondrous.sns.data.model.LiveDataEvent
import io.wondrous.sns.data.model.videocall.VideoCallCallMessage
import io.wondrous.sns.fragment.SnsFragment
import io.wondrous.sns.videocalling.AnswerCallsViewModel
import io.wondrous.sns.videocalling.incoming.IncomingVideoCallDialogFragment

class VideoCallServiceFragment : SnsFragment() {

    companion object {
        const val TAG = "sns:fragment:VideoCallServiceFragment"
    }

    @ViewModel
    lateinit var viewModel: AnswerCallsViewModel

    override fun onAttach(context: Context) {
        // Resolve the view model through the fragment's component
        val appComponent = buildFragmentComponent().appComponent
        val factory = viewModelFactory {
            initializer { AnswerCallsViewModel(appComponent.get(VideoCallRepository::class.java)) }
        }
        // Scoped to this fragment, so the view model lives as long as the fragment does.
        viewModel = ViewModelProvider(this, factory).get(AnswerCallsViewModel::class.java)

        super.onAttach(context)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel.calls.observe(this, Observer<LiveDataEvent<VideoCallCallMessage>?> { event ->
            val message = event?.getContentIfNotHandled()
            if (message != null) {
                val callData = message.payload

                // The dialog gets the call payload under the "video_call" key and is shown on the
                // activity's fragment manager. Its tag includes the caller id, so calls from
                // different callers get different tags.
                IncomingVideoCallDialogFragment()
                    .apply {
                        arguments = Bundle().apply {
                            putParcelable("video_call", callData)
                        }
                    }
                    .show(
                        requireActivity().supportFragmentManager,
                        "incoming-call:${callData.callerId}"
                    )
            }
        })
    }

}

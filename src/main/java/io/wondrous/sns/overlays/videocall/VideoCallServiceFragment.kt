package io.wondrous.sns.overlays.videocall

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.Observer
import viewmodel.ViewModelFactory
import com.android.billingclient.api.v_2
import com.selvetor.di.viewmodel.ViewModel
import com.selvetor.sns.features.SnsFeatures
import di.FragmentComponent
import io.wondrous.sns.data.model.LiveDataEvent
import io.wondrous.sns.data.model.videocall.VideoCallCallMessage
import io.wondrous.sns.fragment.SnsFragment
import io.wondrous.sns.videocalling.AnswerCallsViewModel
import io.wondrous.sns.videocalling.incoming.IncomingVideoCallDialogFragment
import provider.IndexedProvider
import unnamed.MessageFormatter

class VideoCallServiceFragment : SnsFragment() {

    companion object {
        /**
         * The overlay service finds and de-duplicates this fragment by this tag.
         */
        const val TAG = "sns:fragment:VideoCallServiceFragment"
    }

    @ViewModel
    lateinit var viewModel: AnswerCallsViewModel

    /**
     * viewModel is assigned before super.onAttach, so it is set before onActivityCreated reads it.
     */
    override fun onAttach(context: Context) {
        // Resolve the view model through the fragment's component
        val component = provideComponent()
        val appComponent = component.appComponent
        val viewModelProvider = IndexedProvider(appComponent.componentHolder, 5)
        val features: SnsFeatures = appComponent.snsFeaturesProvider.get()
        val model = MessageFormatter.getViewModel(
            FragmentComponent.viewModelStoreOwner(component.fragmentModule),
            ViewModelFactory(viewModelProvider),
            AnswerCallsViewModel::class.java
        ) as AnswerCallsViewModel
        v_2.f(model)
        viewModel = model

        super.onAttach(context)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel.calls.e(this, Observer<LiveDataEvent<VideoCallCallMessage>?> { event ->
            val message = event?.contentIfNotHandled
            // A null event or already-handled content shows nothing.
            if (message != null) {
                val callData = message.payload

                // Shown on the activity's manager, not as a child of this fragment. Each caller
                // gets its own tag, "incoming-call:" plus callerId.
                IncomingVideoCallDialogFragment()
                    .apply {
                        arguments = Bundle().apply {
                            // The dialog must read the payload under this same key.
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

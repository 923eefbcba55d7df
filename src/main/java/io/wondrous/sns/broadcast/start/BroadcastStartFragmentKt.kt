/*
 * Abstract base for fragments that start a broadcast, leaving the layout to subclasses; that
 * layout must contain sns_flipCamera. On attach it looks up a StartListener from its host, on
 * create it gets a BroadcastStartViewModel scoped to this fragment, and on view creation it wires
 * up the flip-camera button. The listener is cleared again on detach.
 */
package io.wondrous.sns.broadcast.start

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import androidx.lifecycle.ViewModelProvider
import com.meetme.util.android.FragmentUtils
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.Broadcast
import io.wondrous.sns.fragment.SnsDaggerFragment
import javax.inject.Inject

abstract class BroadcastStartFragmentKt : SnsDaggerFragment<BroadcastStartFragmentKt>() {

    companion object {
        const val DEFAULT_STATE = 0
    }

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    protected lateinit var mViewModel: BroadcastStartViewModel
    protected var listener: StartListener? = null

    /**
     * This method is final so that subclasses cannot skip the lookup. A listener that is already
     * set is kept, and if none is found, requireNotNull throws IllegalArgumentException.
     */
    final override fun onAttach(context: Context) {
        super.onAttach(context)
        if (listener == null) {
            listener = requireNotNull(FragmentUtils.findListener(this, StartListener::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // viewModelFactory must already be set here, or the lateinit access throws.
        mViewModel = ViewModelProvider(this, viewModelFactory)[BroadcastStartViewModel::class.java]
    }

    final override fun onDetach() {
        // The listener is cleared before super.onDetach, so any later use sees null instead of the
        // detached host.
        listener = null
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.apply {
            //Set flip camera button
            val flipButtonView: ImageButton = findViewById(R.id.sns_flipCamera)
            flipButtonView.setOnClickListener { mViewModel.onFlipCameraClicked() }
            // GONE removes the button from the layout completely instead of only hiding it.
            mViewModel.isFlipCameraEnabled.observeWithOwner(viewLifecycleOwner) { enabled ->
                flipButtonView.visibility = if (enabled) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * The host must implement this, and it receives either the created broadcast or an error code.
     */
    interface StartListener {
        fun onBroadcastCreated(broadcast: Broadcast)
        fun onBroadcastError(errorCode: Int)
    }
}

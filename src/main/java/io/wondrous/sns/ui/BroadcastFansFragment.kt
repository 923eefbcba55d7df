/*
 * Hosts the top gifters list as a child fragment inside a bare FrameLayout whose view id it
 * generates once and keeps across state restores. The saved id lets the child fragment manager put
 * a restored child back into a container with the same id. The child is added only when there is
 * no saved state.
 */
package io.wondrous.sns.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import io.wondrous.sns.streamhistory.topgifters.StreamTopGiftersFragment

/**
 * The broadcast's page of [io.wondrous.sns.ui.adapters.FansPagerAdapter]: the fans of this
 * broadcast, those whose gifts into it brought the most diamonds, as the broadcast's top gifters
 * list ([StreamTopGiftersFragment]) shows them, in the page.
 */
class BroadcastFansFragment : Fragment() {

    /**
     * View.NO_ID means no id has been chosen yet, and onCreateView then generates one.
     */
    private var containerId = View.NO_ID

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        containerId = savedInstanceState?.getInt("state:container_id", View.NO_ID) ?: View.NO_ID
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        if (containerId == View.NO_ID) containerId = View.generateViewId()
        return FrameLayout(inflater.context).apply { id = containerId }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("state:container_id", containerId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // After a restore the child fragment manager brings the list back itself, so adding it
        // here again would put a second copy in the container.
        if (savedInstanceState == null) {
            // When the argument is missing, null is passed on to the list.
            val broadcastId = requireArguments().getString("args:broadcast_id")
            val list = StreamTopGiftersFragment().apply { arguments = bundleOf("broadcast_id" to broadcastId) }
            childFragmentManager.beginTransaction().add(view.id, list).commit()
        }
    }
}

package io.wondrous.sns.broadcast.unsupported

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import de.renmezo.calrivex.R

/**
 * Shown over the page of a broadcast that uses a feature this app does not support (the broadcast
 * page's "incompatible state screen"), in place of the end screen.
 */
class BroadcastUnsupportedFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.sns_fragment_broadcast_unsupported, container, false)
}

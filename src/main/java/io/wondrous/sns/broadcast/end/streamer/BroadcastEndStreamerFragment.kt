/*
 * Builds its view model in onCreate from the live library's component and passes it the broadcast
 * id from the arguments. onViewCreated then binds each stat view to one of the view model's
 * streams for the life of the view. The viewers and diamonds stats show counts as the broadcast
 * and its metrics arrive, and giftsEnabled hides or shows diamonds. The level and points texts
 * become visible only when their stream emits. The close button finishes the whole activity.
 */
package io.wondrous.sns.broadcast.end.streamer

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import com.meetme.util.androidx.lifecycle.toViewModelFactory
import de.renmezo.calrivex.R
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.LevelRepository
import io.wondrous.sns.data.MetadataRepository
import io.wondrous.sns.data.VideoRepository
import io.wondrous.sns.data.model.Broadcast
import io.wondrous.sns.data.model.broadcast.meta.BroadcastMetrics
import io.wondrous.sns.fragment.SnsFragment
import io.wondrous.sns.ui.views.SnsStreamEndedStatsView
import logging.Logger
import javax.inject.Provider

/**
 * The streamer's end screen, over the stream screen once the streamer ended their broadcast
 * ([ARG_BROADCAST_ID]): the broadcast's viewers, the diamonds it brought (while gifts are on), the
 * streamer's level and the points earned in it (while the levels config places them here), from
 * [BroadcastEndStreamerViewModel]; its close button leaves the screen.
 */
class BroadcastEndStreamerFragment : SnsFragment() {

    private lateinit var viewModel: BroadcastEndStreamerViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val component = getSnsComponent()
        // ViewModelProvider keys the model to this fragment, so after recreation the existing
        // model is reused and the Provider lambda runs only when none exists yet.
        viewModel = ViewModelProvider(this, Provider {
            BroadcastEndStreamerViewModel(
                component.get(ConfigRepository::class.java), component.get(LevelRepository::class.java),
                component.get(MetadataRepository::class.java), component.get(VideoRepository::class.java), LogcatLogger
            )
        }.toViewModelFactory())[BroadcastEndStreamerViewModel::class.java]
        // This runs on every onCreate, including after recreation, so the retained model gets the
        // id again; a missing argument throws here, which is why newInstance sets it.
        viewModel.broadcastIdSubject.onNext(requireArguments().getString(ARG_BROADCAST_ID)!!)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.sns_broadcast_end_streamer_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewers = view.findViewById<SnsStreamEndedStatsView>(R.id.sns_broadcast_end_streamer_viewers)
        viewers.setStatLabel(getString(R.string.sns_viewers))
        // Observing with viewLifecycleOwner drops these observers when the view is destroyed, so a
        // fragment that outlives its view does not touch stale views.
        @Suppress("UNCHECKED_CAST")
        (viewModel.broadcastData as LiveData<Broadcast>).observe(viewLifecycleOwner) { broadcast -> viewers.setStatCount(broadcast.viewersCount) }
        val diamonds = view.findViewById<SnsStreamEndedStatsView>(R.id.sns_broadcast_end_streamer_diamonds)
        diamonds.setStatLabel(getString(R.string.sns_stream_history_diamonds))
        // GONE removes the diamonds stat from layout entirely when gifts are off, instead of
        // leaving a blank space.
        viewModel.giftsEnabled.observeViewLifecycle { enabled -> diamonds.visibility = if (enabled) View.VISIBLE else View.GONE }
        @Suppress("UNCHECKED_CAST")
        (viewModel.broadcastMetrics as LiveData<BroadcastMetrics>).observe(viewLifecycleOwner) { metrics -> diamonds.setStatCount(metrics.diamondsCount) }
        val level = view.findViewById<TextView>(R.id.sns_broadcast_end_streamer_level)
        viewModel.placement.observe(viewLifecycleOwner) { placement ->
            level.text = placement.currentLevel.name
            level.visibility = View.VISIBLE
        }
        val points = view.findViewById<TextView>(R.id.sns_broadcast_end_streamer_points)
        // earned goes through toInt() before formatting, so a fractional value loses its fraction,
        // e.g. 12.9 becomes 12.
        viewModel.pointsEarned.observeViewLifecycle { earned ->
            points.text = getString(R.string.sns_broadcast_end_streamer_points, earned.toInt())
            points.visibility = View.VISIBLE
        }
        // finish() ends the hosting activity, so closing leaves the stream screen rather than
        // popping only this fragment.
        view.findViewById<View>(R.id.sns_broadcast_end_streamer_close).setOnClickListener { requireActivity().finish() }
    }

    /** The view model's errors go to the log. */
    private object LogcatLogger : Logger {
        /**
         * Errors and warnings both log at warning level under TAG with the same message, so in
         * logcat they differ only by their stack trace.
         */
        override fun error(t: Throwable) {
            Log.w(TAG, "streamer end screen", t)
        }

        override fun warn(t: Throwable) {
            Log.w(TAG, "streamer end screen", t)
        }
    }

    companion object {
        const val TAG = "BroadcastEndStreamerFragment"
        const val ARG_BROADCAST_ID = "arg_broadcast_id"

        /**
         * The broadcast id is the only argument, and onCreate reads it with !!.
         */
        fun newInstance(broadcastId: String) = BroadcastEndStreamerFragment().apply {
            arguments = Bundle().apply { putString(ARG_BROADCAST_ID, broadcastId) }
        }
    }
}

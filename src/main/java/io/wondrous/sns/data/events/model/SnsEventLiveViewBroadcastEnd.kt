/*
 * Builds the analytics event sent when a broadcast view ends, tagged with schema
 * s_tmg_mobile_broadcast_end_view version 1. The start time is captured at construction. Call
 * updateViewDuration before the body is serialized so the elapsed seconds are written into the
 * source info.
 */
package io.wondrous.sns.data.events.model

import android.os.Parcelable
import com.meetme.util.time.SnsClock
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class SnsEventLiveViewBroadcastEnd @JvmOverloads constructor(
    @SerializedName("broadcast") private val broadcastInfo: SnsEventLiveViewBroadcastBody.BroadcastInfo?,
    @SerializedName("source_detailed") private val detailedSourceInfo: SnsEventLiveViewBroadcastBody.DetailedSourceInfo?,
    @Transient @JvmField val startedAtTimestamp: Long = System.currentTimeMillis()
) : TmgOngoingEventBody(SCHEMA), Parcelable {

    companion object {

        @JvmField
        val SCHEMA = TmgEventSchema(
            eventName = "s_tmg_mobile_broadcast_end_view",
            version = 1
        )
    }

    /**
     * Truncates to whole seconds, so a start at 10000 ms and a call at 25500 ms gives 15. Each
     * call overwrites the earlier value. It does nothing when detailedSourceInfo is null.
     */
    fun updateViewDuration() {
        detailedSourceInfo?.apply {
            SnsClock()
            viewDurationInSeconds = (System.currentTimeMillis() - startedAtTimestamp) / 1000
        }
    }
}

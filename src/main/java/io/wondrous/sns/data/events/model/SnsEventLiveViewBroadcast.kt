/*
 * Broadcast-view event body holding optional broadcast and detailed-source details, both
 * defaulting to null, which can also be passed between Android components as a Parcelable.
 */
package io.wondrous.sns.data.events.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import com.google.gson.annotations.SerializedName

@Parcelize
data class SnsEventLiveViewBroadcast @JvmOverloads constructor(
    @SerializedName("broadcast")
    val broadcastInfo: SnsEventLiveViewBroadcastBody.BroadcastInfo? = null,
    @SerializedName("source_detailed")
    val detailedSourceInfo: SnsEventLiveViewBroadcastBody.DetailedSourceInfo? = null
) : TmgEventBody(schema14), Parcelable {

    companion object {
        @JvmField
        val schema14 = TmgEventSchema("s_tmg_mobile_broadcast_view", 1)
    }
}

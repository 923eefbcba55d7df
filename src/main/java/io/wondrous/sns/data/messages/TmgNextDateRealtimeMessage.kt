/*
 * Every next-date message reports the fixed channel "nextDate". The unsupported action and the
 * game id come from the JSON fields "incompatibleAction" and "gameId", held in private vars that
 * are exposed read-only.
 */
package io.wondrous.sns.data.messages

import com.google.gson.annotations.SerializedName
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

/**
 * A message of the next-date game's channel, with the game it belongs to.
 */
abstract class TmgNextDateRealtimeMessage : TmgGenericRealTimeMessage {

    /**
     * Final, so subclasses cannot route a next-date message to another channel.
     */
    final override val channelName: String
        get() = "nextDate"

    final override val unsupportedFeatureAction: UnsupportedFeatureAction
        get() = internalIncompatibleAction

    @SerializedName("incompatibleAction")
    private var internalIncompatibleAction: UnsupportedFeatureAction = UnsupportedFeatureAction.IGNORE

    val gameId: String get() = internalGameId

    @SerializedName("gameId")
    private var internalGameId: String = ""
}

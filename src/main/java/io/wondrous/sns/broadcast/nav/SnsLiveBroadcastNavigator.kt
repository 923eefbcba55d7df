package io.wondrous.sns.broadcast.nav

import android.content.Context

/**
 * Opens the live stream screen for the broadcast (or list of broadcasts) that the params name.
 */
interface SnsLiveBroadcastNavigator {

    fun openBroadcast(context: Context, params: LiveBroadcastParams)
}

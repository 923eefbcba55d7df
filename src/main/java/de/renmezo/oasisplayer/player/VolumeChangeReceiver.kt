package de.renmezo.oasisplayer.player

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioManager

/**
 * Reports the system volume of one audio stream, as a fraction of its maximum, whenever the system
 * announces a volume change for that stream.
 */
abstract class VolumeChangeReceiver(private val streamType: Int) : BroadcastReceiver() {
    /**
     * Context.unregisterReceiver throws for a receiver that is not registered, so the owner keeps
     * track of it here.
     */
    var isRegistered = false

    abstract fun onVolumeChanged(volume: Float)

    fun getVolume(context: Context): Float {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager ?: return 1f
        val max = audioManager.getStreamMaxVolume(streamType)
        return if (max <= 0) 0f else audioManager.getStreamVolume(streamType).toFloat() / max
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != VOLUME_CHANGED_ACTION) return
        if (intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1) != streamType) return
        onVolumeChanged(getVolume(context))
    }

    companion object {
        const val VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION"
        private const val EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE"
    }
}

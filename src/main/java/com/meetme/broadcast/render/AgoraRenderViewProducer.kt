/*
 * Creates the SurfaceView that renders a broadcast for a key. Remote keys always get an engine
 * renderer view. Local keys get an EffectsRenderView or an engine renderer view, depending on
 * isEffectsEnabled. That callback is asked on each produce call, so a change affects only views
 * created afterwards.
 */
package com.meetme.broadcast.render

import android.content.Context
import android.view.SurfaceView
import de.renmezo.calrivex.R
import com.meetme.broadcast.DebugConfig
import io.agora.rtc.RtcEngine

class AgoraRenderViewProducer(val context: Context, val isEffectsEnabled: () -> Boolean) : ViewProducer<ViewKey, SurfaceView> {

    override fun produce(key: ViewKey): SurfaceView {
        val view = when (key) {
            // Remote render view
            is RemoteViewKey -> {
                DebugConfig.logDebug("AgoraRenderViewProducer", "Creating a new remote render view for $key")
                RtcEngine.CreateRendererView(context)
            }
            // Local render view, with effects when enabled
            is LocalViewKey -> {
                if (isEffectsEnabled()) {
                    DebugConfig.logDebug("AgoraRenderViewProducer", "Creating a new local Effects render view for $key")
                    EffectsRenderView(context)
                } else {
                    DebugConfig.logDebug("AgoraRenderViewProducer", "Creating a new local render view for $key")
                    RtcEngine.CreateRendererView(context)
                }
            }
        }

        // Tagging each view with its key lets code that holds only the view find which key
        // produced it.
        view.setTag(R.id.broadcast_renderview_key, key)
        return view
    }
}

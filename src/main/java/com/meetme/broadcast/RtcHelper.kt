package com.meetme.broadcast

import android.content.Context
import com.meetme.broadcast.faceunity.FaceUnityController
import com.meetme.broadcast.service.JoinOptions
import com.meetme.broadcast.service.StreamingViewModel
import com.meetme.broadcast.util.Region
import io.agora.rtc.Constants
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine
import io.agora.rtc.video.VideoEncoderConfiguration

/**
 * The video streamer of [BroadcastService]: one RTC engine for [appId] that reports to the given
 * handler. When the engine can't be created, [engine] stays null and [initError] holds why.
 * A join with a user id other than [StreamingViewModel.NO_UID] publishes (broadcaster or guest);
 * a viewer joins as audience.
 */
class RtcHelper(
    @JvmField val context: Context,
    handler: IRtcEngineEventHandler,
    @JvmField val appId: String,
    vararg regions: Region
) {
    @JvmField
    val regions: List<Region> = regions.toList()

    @JvmField
    var engine: RtcEngine? = null

    @JvmField
    var initError: Throwable? = null

    /** The channel last joined, null after leaving. */
    @JvmField
    var channelName: String? = null

    @JvmField
    var remoteVideoMuted = false

    var faceUnityController: FaceUnityController? = null

    private var clientRole = Constants.CLIENT_ROLE_AUDIENCE

    init {
        try {
            engine = RtcEngine.create(context, appId, handler)
        } catch (t: Throwable) {
            initError = t
        }
    }

    val currentChannel: String?
        get() = channelName

    fun isBroadcasting(): Boolean = channelName != null && clientRole == Constants.CLIENT_ROLE_BROADCASTER

    /** Video on or off for what this streamer sends, at the given size and rate. */
    fun configureVideo(enabled: Boolean, config: VideoEncoderConfiguration) {
        val engine = engine ?: return
        engine.setVideoEncoderConfiguration(config)
        if (enabled) engine.enableVideo() else engine.disableVideo()
    }

    fun joinChannel(options: JoinOptions) {
        val engine = engine ?: return
        if (channelName != null) {
            engine.leaveChannel()
        }
        clientRole = if (options.uid != StreamingViewModel.NO_UID) {
            Constants.CLIENT_ROLE_BROADCASTER
        } else {
            Constants.CLIENT_ROLE_AUDIENCE
        }
        engine.setClientRole(clientRole)
        engine.enableVideo()
        if (clientRole == Constants.CLIENT_ROLE_BROADCASTER) {
            engine.startPreview()
        }
        DebugConfig.info("RtcHelper", "joining ${options.channel} as ${options.uid}")
        engine.joinChannel(options.joinToken, options.channel, null, options.uid)
        channelName = options.channel
    }

    fun leaveChannel(stopPreview: Boolean) {
        val engine = engine ?: return
        engine.leaveChannel()
        if (stopPreview) {
            engine.stopPreview()
        }
        channelName = null
        clientRole = Constants.CLIENT_ROLE_AUDIENCE
    }

    fun releaseFaceUnity() {
        faceUnityController?.release()
        faceUnityController = null
    }

    fun destroy(destroyEngine: Boolean) {
        leaveChannel(true)
        releaseFaceUnity()
        if (destroyEngine) {
            engine?.destroyEngine()
            engine = null
        }
    }

    companion object {
        /**
         * The encoder setting named by its height, e.g. "120P" (160x120, 15 fps) or "720P"; an
         * unknown name gives 360P.
         */
        @JvmStatic
        fun getVideoEnconderConfigFromString(name: String): VideoEncoderConfiguration {
            val (width, height, fps) = when (name.uppercase()) {
                "120P" -> Triple(160, 120, 15)
                "180P" -> Triple(320, 180, 15)
                "240P" -> Triple(320, 240, 15)
                "480P" -> Triple(640, 480, 15)
                "720P" -> Triple(1280, 720, 15)
                else -> Triple(640, 360, 15)
            }
            return VideoEncoderConfiguration(VideoEncoderConfiguration.VideoDimensions(width, height), fps)
        }
    }
}

// Stand-in for the Agora RTC SDK's engine (the served SDK is native and can't run on the JVM):
// the members the live library calls. The work is done by internal/RtcEngineImpl, which joins
// the engines of this process in shared channels; it sends and renders no real video.
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.internal.RtcEngineImpl;
import io.agora.rtc.mediaio.IVideoSource;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

public abstract class RtcEngine {

    /** Creates an engine for [appId] that reports to [handler]; a blank app id is refused. */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (appId == null || appId.trim().isEmpty()) {
            throw new IllegalArgumentException("Invalid app id");
        }
        return new RtcEngineImpl(context, appId, handler);
    }

    /** A view to render a user's video into (the stand-in draws nothing on it). */
    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public abstract int setClientRole(int role);

    public abstract int joinChannel(String token, String channelName, String optionalInfo, int optionalUid);

    public abstract int leaveChannel();

    public abstract int renewToken(String token);

    public abstract int enableVideo();

    public abstract int disableVideo();

    public abstract int disableAudio();

    public abstract int setVideoEncoderConfiguration(VideoEncoderConfiguration config);

    public abstract int setupLocalVideo(VideoCanvas local);

    public abstract int setupRemoteVideo(VideoCanvas remote);

    public abstract int startPreview();

    public abstract int stopPreview();

    public abstract int muteLocalVideoStream(boolean muted);

    public abstract int muteLocalAudioStream(boolean muted);

    public abstract int muteRemoteAudioStream(int uid, boolean muted);

    public abstract int muteAllRemoteVideoStreams(boolean muted);

    public abstract int setVideoSource(IVideoSource source);

    /** Releases the engine: leaves its channel and stops reporting. */
    public abstract void destroyEngine();
}

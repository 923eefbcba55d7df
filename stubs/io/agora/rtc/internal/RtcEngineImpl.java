// Stand-in for the Agora RTC SDK's engine implementation (the served SDK is native and can't run
// on the JVM). Engines of this process meet in named channels kept here: joining, leaving, role
// changes and muting are reported to the engine's own handler and to the other engines in the
// channel, with the callbacks and codes of the real SDK (hosts are seen by everyone, the audience
// by no one). Callbacks arrive on the main thread. No video is captured, sent or drawn; a custom
// video source is initialized and started while its engine publishes.
package io.agora.rtc.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.mediaio.IVideoFrameConsumer;
import io.agora.rtc.mediaio.IVideoSource;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

/**
 * Models no media: joining, leaving, role changes, video changes and mute changes only queue
 * callbacks to the engines involved. The SDK's periodic reports, such as onRtcStats and
 * onRemoteVideoStats, which it sends about every two seconds in a channel, never come from this
 * engine.
 */
public class RtcEngineImpl extends RtcEngine {

    // remote video states and reasons, user offline reasons and connection states of the SDK
    private static final int VIDEO_STOPPED = 0;
    private static final int VIDEO_DECODING = 2;
    private static final int REASON_REMOTE_MUTED = 5;
    private static final int REASON_REMOTE_UNMUTED = 6;
    private static final int REASON_REMOTE_OFFLINE = 7;
    private static final int OFFLINE_QUIT = 0;
    private static final int OFFLINE_BECOME_AUDIENCE = 2;
    private static final int CONNECTION_DISCONNECTED = 1;
    private static final int CONNECTION_CONNECTED = 3;
    private static final int CONNECTION_REASON_JOIN_SUCCESS = 1;
    private static final int CONNECTION_REASON_LEAVE = 5;
    private static final int ERR_REFUSED = -5;
    private static final int ERR_NOT_READY = -3;
    private static final int ERR_INVALID_ARGUMENT = -2;

    private static final long FIRST_FRAME_MILLIS = 300;
    private static final Object LOCK = new Object();
    private static final Map<String, List<RtcEngineImpl>> CHANNELS = new HashMap<>();
    private static final Random RANDOM = new Random();
    private static boolean nativeLoaded;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final IRtcEngineEventHandler handler;
    private final String appId;
    private int role = Constants.CLIENT_ROLE_AUDIENCE;
    private String channel;
    private int uid;
    private long joinedAt;
    private boolean videoEnabled;
    private boolean videoMuted;
    private boolean destroyed;
    private int width = 640;
    private int height = 360;
    private IVideoSource videoSource;
    private int framesSent;

    public RtcEngineImpl(Context context, String appId, IRtcEngineEventHandler handler) {
        this.appId = appId;
        this.handler = handler;
    }

    /** The native libraries of the real SDK; there are none to load here. */
    public static synchronized boolean initializeNativeLibs() {
        nativeLoaded = true;
        return nativeLoaded;
    }

    /** The uids of the hosts now in [channelName] (any app id). */
    public static List<Integer> hostsIn(String channelName) {
        List<Integer> uids = new ArrayList<>();
        synchronized (LOCK) {
            List<RtcEngineImpl> members = CHANNELS.get(channelName);
            if (members != null) {
                for (RtcEngineImpl member : members) {
                    if (member.isHost()) uids.add(member.uid);
                }
            }
        }
        return uids;
    }

    public String getChannel() { synchronized (LOCK) { return channel; } }

    public int getUid() { synchronized (LOCK) { return uid; } }

    public int getClientRole() { synchronized (LOCK) { return role; } }

    public IVideoSource getVideoSource() { synchronized (LOCK) { return videoSource; } }

    /** Frames the custom video source handed to this engine. */
    public int getFramesSent() { synchronized (LOCK) { return framesSent; } }

    private boolean isHost() { return role == Constants.CLIENT_ROLE_BROADCASTER; }

    private boolean publishesVideo() { return isHost() && videoEnabled && !videoMuted; }

    private int elapsed() { return (int) (SystemClock.elapsedRealtime() - joinedAt); }

    /**
     * Every callback runs on the main looper here, unlike the SDK, which calls its handler on a
     * thread of its own rather than the UI thread.
     */
    private void post(Runnable event) {
        postDelayed(event, 0);
    }

    private void postDelayed(Runnable event, long delayMillis) {
        main.postDelayed(() -> {
            if (!destroyed) event.run();
        }, delayMillis);
    }

    private List<RtcEngineImpl> others() {
        List<RtcEngineImpl> result = new ArrayList<>();
        List<RtcEngineImpl> members = channel == null ? null : CHANNELS.get(channel);
        if (members != null) {
            for (RtcEngineImpl member : members) {
                if (member != this && member.appId.equals(appId)) result.add(member);
            }
        }
        return result;
    }

    // tells [viewer] that this engine's host appeared in the channel
    private void announceTo(RtcEngineImpl viewer) {
        final int hostUid = uid;
        final boolean video = publishesVideo();
        final int w = width;
        final int h = height;
        viewer.post(() -> viewer.handler.onUserJoined(hostUid, viewer.elapsed()));
        // the host's first frame is decoded a moment after the host is seen, as over a network
        if (video) {
            viewer.postDelayed(() -> {
                int elapsed = viewer.elapsed();
                viewer.handler.onRemoteVideoStateChanged(hostUid, VIDEO_DECODING, REASON_REMOTE_UNMUTED, elapsed);
                viewer.handler.onFirstRemoteVideoDecoded(hostUid, w, h, elapsed);
            }, FIRST_FRAME_MILLIS);
        }
    }

    // tells [viewer] that this engine's host left the channel or stopped hosting
    private void withdrawFrom(RtcEngineImpl viewer, int reason) {
        final int hostUid = uid;
        final boolean video = publishesVideo();
        viewer.post(() -> {
            if (video) {
                viewer.handler.onRemoteVideoStateChanged(hostUid, VIDEO_STOPPED, REASON_REMOTE_OFFLINE, viewer.elapsed());
            }
            viewer.handler.onUserOffline(hostUid, reason);
        });
    }

    private void videoStateTo(RtcEngineImpl viewer, boolean on) {
        final int hostUid = uid;
        viewer.post(() -> viewer.handler.onRemoteVideoStateChanged(hostUid,
            on ? VIDEO_DECODING : VIDEO_STOPPED, on ? REASON_REMOTE_UNMUTED : REASON_REMOTE_MUTED, viewer.elapsed()));
    }

    private void startSource() {
        if (videoSource != null && channel != null && isHost()) {
            videoSource.onStart();
        }
    }

    @Override
    public int setClientRole(int newRole) {
        if (newRole != Constants.CLIENT_ROLE_BROADCASTER && newRole != Constants.CLIENT_ROLE_AUDIENCE) {
            return ERR_INVALID_ARGUMENT;
        }
        synchronized (LOCK) {
            final int oldRole = role;
            if (oldRole == newRole) return 0;
            if (channel != null && oldRole == Constants.CLIENT_ROLE_BROADCASTER) {
                for (RtcEngineImpl other : others()) withdrawFrom(other, OFFLINE_BECOME_AUDIENCE);
            }
            role = newRole;
            if (channel != null) {
                if (isHost()) {
                    for (RtcEngineImpl other : others()) announceTo(other);
                    startSource();
                } else if (videoSource != null) {
                    videoSource.onStop();
                }
                post(() -> handler.onClientRoleChanged(oldRole, newRole));
            }
        }
        return 0;
    }

    @Override
    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        // The token is never checked, so any value, null included, joins; the SDK refuses an
        // invalid or expired token when the project's app certificate is enabled.
        if (channelName == null || channelName.isEmpty()) return ERR_INVALID_ARGUMENT;
        synchronized (LOCK) {
            if (destroyed) return ERR_NOT_READY;
            if (channel != null) return ERR_REFUSED;
            List<RtcEngineImpl> members = CHANNELS.get(channelName);
            if (members == null) {
                members = new ArrayList<>();
                CHANNELS.put(channelName, members);
            }
            int newUid = optionalUid;
            while (newUid == 0) {
                newUid = RANDOM.nextInt(Integer.MAX_VALUE - 1000) + 1000;
            }
            channel = channelName;
            uid = newUid;
            joinedAt = SystemClock.elapsedRealtime();
            members.add(this);
            final String joined = channelName;
            final int joinedUid = newUid;
            post(() -> {
                handler.onConnectionStateChanged(CONNECTION_CONNECTED, CONNECTION_REASON_JOIN_SUCCESS);
                handler.onJoinChannelSuccess(joined, joinedUid, elapsed());
            });
            for (RtcEngineImpl other : others()) {
                if (other.isHost()) other.announceTo(this);
                if (isHost()) announceTo(other);
            }
            startSource();
        }
        return 0;
    }

    @Override
    public int leaveChannel() {
        synchronized (LOCK) {
            if (channel == null) return 0;
            for (RtcEngineImpl other : others()) {
                if (isHost()) withdrawFrom(other, OFFLINE_QUIT);
            }
            List<RtcEngineImpl> members = CHANNELS.get(channel);
            if (members != null) {
                members.remove(this);
                if (members.isEmpty()) CHANNELS.remove(channel);
            }
            if (videoSource != null && isHost()) videoSource.onStop();
            final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
            stats.totalDuration = elapsed() / 1000;
            stats.users = members == null ? 0 : members.size() + 1;
            channel = null;
            post(() -> {
                handler.onLeaveChannel(stats);
                handler.onConnectionStateChanged(CONNECTION_DISCONNECTED, CONNECTION_REASON_LEAVE);
            });
        }
        return 0;
    }

    @Override
    public int renewToken(String token) {
        synchronized (LOCK) {
            // Only whether the engine is in a channel is checked; the token itself is ignored, and
            // onTokenPrivilegeWillExpire is never called here.
            return channel == null ? ERR_REFUSED : 0;
        }
    }

    @Override
    public int enableVideo() {
        synchronized (LOCK) {
            if (!videoEnabled && channel != null && isHost() && !videoMuted) {
                videoEnabled = true;
                for (RtcEngineImpl other : others()) videoStateTo(other, true);
            }
            videoEnabled = true;
        }
        return 0;
    }

    @Override
    public int disableVideo() {
        synchronized (LOCK) {
            if (publishesVideo() && channel != null) {
                for (RtcEngineImpl other : others()) videoStateTo(other, false);
            }
            videoEnabled = false;
        }
        return 0;
    }

    @Override
    public int disableAudio() {
        // Does nothing, unlike the SDK, which turns the audio module off; no audio is modelled
        // here.
        return 0;
    }

    @Override
    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        if (config == null || config.dimensions == null) return ERR_INVALID_ARGUMENT;
        synchronized (LOCK) {
            // Only the dimensions are kept; frameRate is ignored, whereas the SDK encodes at it.
            width = config.dimensions.width;
            height = config.dimensions.height;
        }
        return 0;
    }

    @Override
    public int setupLocalVideo(VideoCanvas local) {
        return local == null ? ERR_INVALID_ARGUMENT : 0;
    }

    @Override
    public int setupRemoteVideo(VideoCanvas remote) {
        return remote == null ? ERR_INVALID_ARGUMENT : 0;
    }

    @Override
    public int startPreview() {
        // Nothing starts, unlike the SDK, which starts the local camera preview here.
        return 0;
    }

    @Override
    public int stopPreview() {
        return 0;
    }

    @Override
    public int muteLocalVideoStream(boolean muted) {
        synchronized (LOCK) {
            if (muted == videoMuted) return 0;
            boolean before = publishesVideo();
            videoMuted = muted;
            if (channel != null && before != publishesVideo()) {
                for (RtcEngineImpl other : others()) videoStateTo(other, !muted);
            }
        }
        return 0;
    }

    @Override
    public int muteLocalAudioStream(boolean muted) {
        synchronized (LOCK) {
            if (channel != null && isHost()) {
                final int hostUid = uid;
                for (RtcEngineImpl other : others()) {
                    other.post(() -> other.handler.onUserMuteAudio(hostUid, muted));
                }
            }
        }
        return 0;
    }

    @Override
    public int muteRemoteAudioStream(int remoteUid, boolean muted) {
        // Ignored, unlike the SDK, which stops receiving that user's audio.
        return 0;
    }

    @Override
    public int muteAllRemoteVideoStreams(boolean muted) {
        // Ignored: remote video states stay as they are, whereas the SDK stops receiving every
        // remote video stream.
        return 0;
    }

    @Override
    public int setVideoSource(IVideoSource source) {
        synchronized (LOCK) {
            if (videoSource != null) {
                videoSource.onStop();
                videoSource.onDispose();
            }
            videoSource = source;
            if (source != null) {
                source.onInitialize(new IVideoFrameConsumer() {
                    @Override
                    public void consumeByteArrayFrame(byte[] data, int format, int w, int h, int rotation, long timestamp) {
                        synchronized (LOCK) {
                            if (videoSource == source && data != null) framesSent++;
                        }
                    }
                });
                startSource();
            }
        }
        return 0;
    }

    @Override
    public void destroyEngine() {
        leaveChannel();
        synchronized (LOCK) {
            if (videoSource != null) {
                videoSource.onDispose();
                videoSource = null;
            }
            destroyed = true;
        }
    }
}

// Stand-in for the Agora RTC SDK's engine callbacks (the served SDK is native and can't run on
// the JVM): the callbacks the live library overrides, each a no-op here, and the stats and info
// holders they pass. The stand-in engine (internal/RtcEngineImpl) calls them.
package io.agora.rtc;

/**
 * Each stats holder has only a few of the fields of its SDK counterpart; the SDK's RtcStats, for
 * one, also carries byte counts, bitrates and CPU use.
 */
public abstract class IRtcEngineEventHandler {

    public static class RtcStats {
        public int totalDuration;
        public int users;
    }

    public static class LocalVideoStats {
        public int sentFrameRate;
    }

    public static class RemoteVideoStats {
        public int uid;
        public int width;
        public int height;
        public int rendererOutputFrameRate;
    }

    public static class RemoteAudioStats {
        public int uid;
        public int quality;
        public int networkTransportDelay;
        public int audioLossRate;
        public int numChannels;
        public int receivedBitrate;
    }

    public static class AudioVolumeInfo {
        public int uid;
        public int volume;
        public int vad;
    }

    public static class AgoraFacePositionInfo {
        public int x;
        public int y;
        public int width;
        public int height;
        public int distance;
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {}

    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {}

    public void onLeaveChannel(RtcStats stats) {}

    public void onClientRoleChanged(int oldRole, int newRole) {}

    public void onUserJoined(int uid, int elapsed) {}

    public void onUserOffline(int uid, int reason) {}

    public void onUserMuteAudio(int uid, boolean muted) {}

    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {}

    public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {}

    public void onFirstRemoteAudioFrame(int uid, int elapsed) {}

    public void onFirstRemoteAudioDecoded(int uid, int elapsed) {}

    public void onFirstLocalAudioFrame(int elapsed) {}

    public void onLocalAudioStateChanged(int state, int error) {}

    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {}

    public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {}

    public void onRemoteVideoStats(RemoteVideoStats stats) {}

    public void onRemoteAudioStats(RemoteAudioStats stats) {}

    public void onLocalVideoStats(LocalVideoStats stats) {}

    public void onRtcStats(RtcStats stats) {}

    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {}

    public void onFacePositionChanged(int imageWidth, int imageHeight, AgoraFacePositionInfo[] faces) {}

    public void onTokenPrivilegeWillExpire(String token) {}

    public void onConnectionStateChanged(int state, int reason) {}

    public void onConnectionInterrupted() {}

    public void onConnectionLost() {}

    public void onApiCallExecuted(int error, String api, String result) {}

    public void onError(int err) {}
}

// Stand-in for the Agora RTC SDK's pushed video frame (the served SDK is native).
package io.agora.rtc.video;

public class AgoraVideoFrame {
    public int format;
    public boolean syncMode;
    public byte[] buf;
    public int stride;
    public int height;
    public long timeStamp;
}

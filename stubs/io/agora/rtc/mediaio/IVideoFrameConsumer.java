// Stand-in for the Agora RTC SDK's frame consumer (the served SDK is native): what a custom video
// source pushes its frames into.
package io.agora.rtc.mediaio;

public interface IVideoFrameConsumer {
    void consumeByteArrayFrame(byte[] data, int format, int width, int height, int rotation, long timestamp);
}

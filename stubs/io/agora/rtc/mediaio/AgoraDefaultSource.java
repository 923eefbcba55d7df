// Stand-in for the Agora RTC SDK's default camera source (the served SDK is native): there is no
// camera here, so it accepts every call and sends no frames.
package io.agora.rtc.mediaio;

public class AgoraDefaultSource implements IVideoSource {
    @Override public boolean onInitialize(IVideoFrameConsumer consumer) { return true; }

    @Override public boolean onStart() { return true; }

    @Override public void onStop() {}

    @Override public void onDispose() {}

    @Override public int getBufferType() { return MediaIO.BufferType.TEXTURE.intValue(); }

    @Override public int getCaptureType() { return MediaIO.CaptureType.CAMERA.intValue(); }

    @Override public int getContentHint() { return MediaIO.ContentHint.NONE.intValue(); }
}

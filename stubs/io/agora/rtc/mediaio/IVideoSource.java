// Stand-in for the Agora RTC SDK's custom video source (the served SDK is native): the engine
// initializes, starts, stops and disposes the source it is given.
package io.agora.rtc.mediaio;

public interface IVideoSource {
    boolean onInitialize(IVideoFrameConsumer consumer);

    boolean onStart();

    void onStop();

    void onDispose();

    int getBufferType();

    int getCaptureType();

    int getContentHint();
}

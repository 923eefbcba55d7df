// Stand-in for the Agora RTC SDK's encoder settings (the served SDK is native): the size and
// frame rate a broadcaster's video is sent at.
package io.agora.rtc.video;

public class VideoEncoderConfiguration {

    public static class VideoDimensions {
        public int width;
        public int height;

        public VideoDimensions(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public VideoDimensions dimensions;
    public int frameRate;

    public VideoEncoderConfiguration(VideoDimensions dimensions, int frameRate) {
        this.dimensions = dimensions;
        this.frameRate = frameRate;
    }
}

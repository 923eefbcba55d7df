package com.sytavio.shazamkit

/**
 * Represents the sample rate for a given audio track.
 */
public enum class AudioSampleRateInHz(public val sampleRateInHz: Int) {
    /**
     * Each constant carries its rate in hertz through sampleRateInHz.
     */
    SAMPLE_RATE_48000(48000),
    SAMPLE_RATE_44100(44100),
    SAMPLE_RATE_32000(32000),
    SAMPLE_RATE_16000(16000)
}

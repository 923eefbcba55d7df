/*
 * Face-detection event body for a broadcast: whether no face was seen, plus the integer thresholds
 * and the observed face percentage, each written by Gson under its annotated key and tagged with a
 * fixed schema.
 */
package io.wondrous.sns.data.events.model

import com.google.gson.annotations.SerializedName

/**
 * Not a data class, so equality is by reference and toString is the default.
 */
class SnsEventLiveFaceDetection(
    @SerializedName("broadcast_id")
    private val broadcastId: String,
    @SerializedName("no_face")
    private val noFace: Boolean,
    @SerializedName("minimum_face_percentage_inframe")
    private val minimumFacePrecentageInFrame: Int,
    @SerializedName("face_frame_sample_rate")
    private val faceFrameSampleRate: Int,
    @SerializedName("consecutive_sampled_frames_without_face")
    private val consecutiveSampledFramesWithoutFace: Int,
    @SerializedName("min_sampled_frames_with_face_to_resume")
    private val minSampledFramesWithFaceToResume: Int,
    @SerializedName("observed_face_percentage_in_frame")
    private val observedFacePercentageInFrame: Int
) : TmgEventBody(schema13) {

    companion object {
        private val schema13 = TmgEventSchema("s_tmg_streamer_face_detection", 1)
    }
}

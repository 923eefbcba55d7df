/*
 * Streaming event listing faces found in an image of the given size; hasFaces is fixed at
 * construction.
 */
package com.meetme.broadcast.event

data class FaceDetectionEvent(
    val imageWidth: Int,
    val imageHeight: Int,
    val faces: List<FaceInfo>,
) : StreamingEvent {
    data class FaceInfo(
        val x: Int,
        val y: Int,
        val width: Int,
        val height: Int,
        val percent: Float,
        val distance: Int,
    )

    val hasFaces = faces.isNotEmpty()
}

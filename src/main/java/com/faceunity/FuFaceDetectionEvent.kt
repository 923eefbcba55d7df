/*
 * Immutable detection event that carries the input image size and the detected faces, which
 * default to an empty list.
 */
package com.faceunity

/**
 * 人脸检测回调
 */
class FuFaceDetectionEvent(
    /**
     * 输入数据的宽度
     */
    val imageWidth: Int,
    /**
     * 输入数据的高度
     */
    val imageHeight: Int,
    /**
     * 识别到的人脸
     */
    val faces: List<FuFaceInfo> = emptyList()
) {
    init {
        if (faces.isEmpty()) {
        }
    }
}

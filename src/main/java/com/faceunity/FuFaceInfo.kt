package com.faceunity

/**
 * 识别到的人脸信息
 */
data class FuFaceInfo(val width: Float, val height: Float, val x: Float, val y: Float, val percent: Float)

/*
 * Open base class that keeps the detection listener and the kit singleton, with helpers that size
 * four-value rectangles.
 */
package com.faceunity

import com.faceunity.core.faceunity.FUAIKit

/**
 * FaceTracker适配类
 */
open class FaceTracker(listener: FaceDetectionListener) {
    val listener: FaceDetectionListener = listener
    val aiKit = FUAIKit.getInstance()

    companion object {

        fun rectWidth(rect: FloatArray): Float {
            // Throws IllegalArgumentException unless there are exactly four values; for example,
            // [10,20,50,80] gives width 40 and height 60.
            require(rect.size == 4) { "Array must have a size of 4" }
            return rect[2] - rect[0]
        }

        fun rectHeight(rect: FloatArray): Float {
            require(rect.size == 4) { "Array must have a size of 4" }
            return rect[3] - rect[1]
        }
    }
}

/*
 * Builds, once at construction, a model-view-projection matrix that corrects the view's aspect
 * ratio against the camera's, plus a horizontally mirrored copy; both are public fields that
 * render code reads directly.
 */
package com.meetme.broadcast.faceunity

import android.opengl.Matrix

class MvpMatrix internal constructor(
    viewWidth: Int,
    viewHeight: Int,
    cameraHeight: Int,
    cameraWidth: Int
) {
    @JvmField
    val mvpMatrix: FloatArray
    @JvmField
    val mirroredMvpMatrix: FloatArray

    init {
        var mvp = BaseMatrices.mvp

        // 建立新的MVP矩阵。这个矩阵可以将camera坐标系中的-1到1的坐标转换成view坐标系中的-1到1的坐标
        val aspect =
            viewWidth.toFloat() / viewHeight * cameraWidth / cameraHeight
        // Example: a 1080x1080 view with camera width 1280 and height 720 gives aspect 1.78, so y
        // is scaled by 1.78; an aspect of 0.5 would scale x by 2 instead.
        if (aspect != 1f) {
            val newMvp = FloatArray(16)
            val tempMatrix = FloatArray(16)
            Matrix.setIdentityM(tempMatrix, 0)
            Matrix.scaleM(
                tempMatrix, 0, if (aspect > 1) 1f else 1f / aspect,
                if (aspect > 1) aspect else 1f, 1f
            )
            Matrix.multiplyMM(
                newMvp,
                0,
                tempMatrix,
                0,
                mvp,
                0
            )
            mvp = newMvp
        }
        mvpMatrix = mvp


        mirroredMvpMatrix = FloatArray(16)
        System.arraycopy(mvpMatrix, 0, mirroredMvpMatrix, 0, 16)
        Matrix.scaleM(
            mirroredMvpMatrix,
            0,
            -1f,
            1f,
            1f
        )
    }
}

package com.meetme.broadcast.faceunity

import android.opengl.Matrix

/**
 * Matrices the effects renderer starts from.
 */
object BaseMatrices {
    /** Identity model-view-projection: camera coordinates -1..1 map to view coordinates -1..1. */
    val mvp: FloatArray
        get() = FloatArray(16).also { Matrix.setIdentityM(it, 0) }
}

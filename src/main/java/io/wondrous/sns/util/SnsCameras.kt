package io.wondrous.sns.util

import android.content.Context
import android.content.pm.PackageManager
import javax.inject.Inject

/**
 * What the device offers for streaming video.
 */
class SnsCameras @Inject constructor(private val context: Context) {

    /** Whether the device has any camera to stream from. */
    fun hasCamera(): Boolean = context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)

    /** Whether the device has a front and a back camera to switch between. */
    fun hasFrontAndBackCamera(): Boolean = context.packageManager.let {
        it.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT) && it.hasSystemFeature(PackageManager.FEATURE_CAMERA)
    }
}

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
}

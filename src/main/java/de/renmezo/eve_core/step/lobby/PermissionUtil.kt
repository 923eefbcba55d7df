/*
 * Checks at runtime whether the given context holds the record-audio permission; ShazamInteractor
 * asks it before it starts streaming microphone audio.
 */
package de.renmezo.eve_core.step.lobby

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

internal object PermissionUtil {

    @JvmField
    var granted = false

    @JvmStatic
    fun hasRecordAudioPermission(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(context, android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
    }
}

/*
 * Implements the ConfigContainer callbacks by writing each one to logcat under the tag
 * ConfigContainer, with its own log level for each callback kind.
 */
package io.wondrous.sns.data.config.internal

import android.util.Log
import com.google.gson.JsonElement
import io.wondrous.sns.data.config.ConfigContainer
import java.io.Serializable

/**
 * Logs shared config access to logcat along with other useful info.
 */
internal class DebugConfigContainerCallbacks : ConfigContainer.Callbacks {

    /**
     * Logged as an exception at warning level, with both the actual JSON and the reconciled value
     * shown beside the comment.
     */
    override fun onValueSet(name: String, reconciled: Any?, actual: JsonElement?, comment: String) {
        Log.w("ConfigContainer", "Exception for $name: $comment (actual=$actual, reconciled=$reconciled)")
    }

    override fun onSerializableSet(value: Serializable?, name: String) {
        Log.v("ConfigContainer", "Config hit: $name => $value")
    }

    override fun onObjectSet(value: Any?, name: String) {
        Log.i("ConfigContainer", "Config miss: $name, default => $value")
    }
}

/*
 * Passes each ConfigContainer callback on to every registered callback, in the order they were
 * added. The copy-on-write list allows callbacks to be added during a notification, and that
 * notification only reaches the callbacks present when it began.
 */
package io.wondrous.sns.data.config

import com.google.gson.JsonElement
import java.io.Serializable
import java.util.concurrent.CopyOnWriteArrayList

class CompositeConfigContainerCallbacks : ConfigContainer.Callbacks {

    val callbacks = CopyOnWriteArrayList<ConfigContainer.Callbacks>()

    override fun onValueSet(name: String, value: Any?, valueType: JsonElement?, comment: String) {
        callbacks.forEach { it.onValueSet(name, value, valueType, comment) }
    }

    override fun onSerializableSet(value: Serializable?, name: String) {
        callbacks.forEach { it.onSerializableSet(value, name) }
    }

    override fun onObjectSet(value: Any?, name: String) {
        callbacks.forEach { it.onObjectSet(value, name) }
    }

    /**
     * Duplicates are kept, so a callback that is added twice is notified twice.
     */
    fun addCallback(callback: ConfigContainer.Callbacks) {
        callbacks.add(callback)
    }
}

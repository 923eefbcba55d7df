package io.wondrous.sns.data.config

import androidx.annotation.RestrictTo
import com.google.gson.JsonElement
import java.io.Serializable

/**
 * Typed lookups by key, each given a fallback value by the caller.
 */
interface ConfigContainer {

    /**
     * defaultValue is the fallback each typed getter is given.
     */
    fun getStringList(key: String, defaultValue: List<String>): List<String>
    fun getBoolean(key: String, defaultValue: Boolean): Boolean
    fun getFloat(key: String, defaultValue: Float): Float
    fun getInt(key: String, defaultValue: Int): Int
    fun getLong(key: String, defaultValue: Long): Long = getInt(key, defaultValue.toInt()).toLong()
    fun getString(key: String, defaultValue: String?): String?

    /**
     * Passes an empty list as the fallback, so callers need no default of their own.
     */
    fun getStringListOrEmpty(key: String): List<String> {
        return getStringList(key, emptyList())
    }

    /**
     * Write listener; CompositeConfigContainerCallbacks forwards each call to every registered
     * listener.
     */
    interface Callbacks {

        /**
         * Called when a value is set
         *
         * @param value the new value
         * @param valueType type of the value
         */
        fun onValueSet(name: String, value: Any?, valueType: JsonElement?, action: String)

        /**
         * Called for [Serializable] values
         *
         * @param value the new value
         */
        fun onSerializableSet(value: Serializable?, name: String)

        /**
         * Called for other object values
         *
         * @param value the new value
         */
        fun onObjectSet(value: Any?, name: String)
    }

    /*
     * ================
     * INTERNAL METHODS
     * ================
     */

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    fun getContainer(key: String): ConfigContainer

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    fun getChildContainers(key: String): List<ConfigContainer>
}

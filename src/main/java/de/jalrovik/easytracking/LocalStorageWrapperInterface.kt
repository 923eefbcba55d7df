package de.jalrovik.easytracking

import androidx.annotation.Keep
import de.renmezo.oasisjsbridge.JsToNativeInterface
import de.renmezo.oasisjsbridge.JsonObjectWrapper

/**
 * This represents the subset of the WebStorage API that is called on the Java side
 * when the JS side wants to clear, set, get or remove objects from localStorage.
 *
 * cf. https://developer.mozilla.org/en-US/docs/Web/API/Storage/key
 */
@Keep
interface LocalStorageWrapperInterface : JsToNativeInterface {

    /**
     * This should never return null or a JS null.
     * Use ""
     * @param keyName the name of the key to get a value for
     * @return the string value for that key, or empty string if not found.
     */
    fun getItem(keyName: JsonObjectWrapper): JsonObjectWrapper

    /**
     * Saves a key and value
     */
    fun setItem(keyName: JsonObjectWrapper, keyValue: JsonObjectWrapper)

    /**
     * Removes the named key from localStorage
     */
    fun removeItem(keyName: JsonObjectWrapper)

    /**
     * Clears localStorage entirely
     */
    fun clear()
}

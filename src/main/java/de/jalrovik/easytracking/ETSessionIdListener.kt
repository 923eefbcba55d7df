/*
 * Acts only on etSessionIdUpdate events and passes their value entry to the callback. It passes
 * null when the payload or key is missing or the value is not a string.
 */
package de.jalrovik.easytracking

open class ETSessionIdListener(private val onEmitted: (String?) -> Void?) : (String, Map<String, Any?>?) -> Unit {
    final override fun invoke(eventName: String, data: Map<String, Any?>?) {
        if ("etSessionIdUpdate" == eventName) {
            val sessionId = data?.get(ETConstKey.value) as? String
            onEmitted(sessionId)
        }
    }
}

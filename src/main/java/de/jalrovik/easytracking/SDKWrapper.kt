/*
 * Declares teardown and debug switching for a wrapped SDK.
 */
package de.jalrovik.easytracking

interface SDKWrapper {
    fun destroy()
    fun setDebug(debug: Boolean)
}

/*
 * Restores a MiraSession that is stored as a JSON string in app-private SharedPreferences, using
 * Jackson to rebuild the object. Reading never throws to the caller: a stored session or null
 * comes back.
 */
package de.renmezo.mira_core.persistence

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import com.fasterxml.jackson.databind.ObjectMapper

import de.renmezo.mira_core.api.MiraSession

internal class SessionStore(context: Context) {

    val preferences = context.getSharedPreferences(PACKAGE_NAME +".session", Context.MODE_PRIVATE)

    val objectMapper = ObjectMapper()

    fun loadSession(): MiraSession? {
        // A missing key returns null before any parsing is attempted.
        val value = preferences.getString(PACKAGE_NAME +".session.prefs.mira_auth_session",null) ?: return null
        try {
            return objectMapper.readValue(value, MiraSession::class.java)
        } catch (e: Exception) {
            Log.e("MiraClient", "error reading mira session $e")
            return null
        }
    }

    companion object{
        private const val PACKAGE_NAME = "de.renmezo.mira_core"
    }
}

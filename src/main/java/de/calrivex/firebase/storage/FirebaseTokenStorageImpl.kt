/*
 * Persists the token in a Preferences DataStore and returns it as a FirebaseTokenFlow.
 */
package de.calrivex.firebase.storage

import android.content.Context

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore

class FirebaseTokenStorageImpl(private val context: Context): FirebaseTokenStorage {
    companion object {
        private const val NAME = "firebase_token_preferences"
        private val KEY_TOKEN = stringPreferencesKey("firebase_token")
    }

    /**
     * NAME selects the preferences file that holds the token.
     */
    private val Context.dataStore by preferencesDataStore(
        name = NAME
    )

    override suspend fun saveToken(token: String) {
        // edit suspends until the change is written atomically.
        context.dataStore.edit {
            it[KEY_TOKEN] = token
        }
    }

    override fun getFirebaseToken(): FirebaseTokenFlow {
        // data emits the current preferences, then again after every change, including saveToken
        // calls.
        val data = context.dataStore.data

        return FirebaseTokenFlow(data)
    }
}

/*
 * Extracts the token from each Preferences snapshot and forwards it downstream.
 */
package de.calrivex.firebase.storage

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey

import kotlinx.coroutines.flow.FlowCollector

class FirebaseTokenFlowCollector(
    private val collector: FlowCollector<String?>
) : FlowCollector<Preferences> {

    private companion object {
        /**
         * Must use the same key name as FirebaseTokenStorageImpl, or reads always return null.
         */
        val KEY_TOKEN = stringPreferencesKey("firebase_token")
    }

    override suspend fun emit(value: Preferences) {
        collector.emit(value[KEY_TOKEN])
    }


}

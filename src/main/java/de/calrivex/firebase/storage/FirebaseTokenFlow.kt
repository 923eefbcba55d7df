/*
 * Maps a flow of DataStore Preferences snapshots to the stored token, emitting one value per
 * snapshot and null when the key is absent.
 */
package de.calrivex.firebase.storage

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FirebaseTokenFlow(
    private val flow: Flow<Preferences>
) : Flow<String?> {

    override suspend fun collect(collector: FlowCollector<String?>) {
        flow.collect(
            FirebaseTokenFlowCollector(collector)
        )
    }
}

/*
 * Stores a per-permission "request shown" flag in a Preferences DataStore, writing true on demand
 * and reading it back as a Flow that defaults to false.
 */
package de.calrivex.permissions.storage

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore
import de.calrivex.permissions.domain.model.AppPermission
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class PermissionsStorageImpl(val context: Context) : PermissionsStorage {

    /**
     * The delegate creates the DataStore on first access and reuses it afterwards.
     */
    private val dataStoreDelegate = preferencesDataStore(name = "permission_preferences")
    private val Context.dataStore: DataStore<Preferences> by dataStoreDelegate

    /**
     * These are the stored key names, so renaming one loses flags that were already saved.
     */
    private fun requestShownKey(permission: AppPermission): String = when (permission) {
        AppPermission.CAMERA -> "camera_request_shown"
        AppPermission.GALLERY -> "gallery_request_shown"
        AppPermission.NOTIFICATIONS -> "notifications_request_shown"
    }

    override suspend fun setPermissionShown(permission: AppPermission) {
        context.dataStore.edit {
            it[booleanPreferencesKey(requestShownKey(permission))] = true
        }
    }

    /**
     * Emits on every change to the store, not only to this key, and a missing key reads as false.
     */
    override fun wasPermissionRequestShown(permission: AppPermission): Flow<Boolean> {
        return context.dataStore.data.map { preferences ->
            preferences[booleanPreferencesKey(requestShownKey(permission))] ?: false
        }
    }
}

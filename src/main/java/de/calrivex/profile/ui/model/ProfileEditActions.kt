/*
 * Groups the profile edit callbacks: saving a name with an optional picture, editing data,
 * deleting the profile and requesting a permission dialog.
 */
package de.calrivex.profile.ui.model

import android.net.Uri
import de.calrivex.permissions.domain.model.AppPermission

data class ProfileEditActions(
    val onSaveClick: (name: String, picture: Uri?) -> Unit,
    val onEditDataClick: () -> Unit,
    val onDeleteProfileClick: () -> Unit,
    val onPermissionDialogRequested: (AppPermission) -> Unit
)

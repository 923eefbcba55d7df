package de.calrivex.core.utils

import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.PermissionState
import com.google.accompanist.permissions.PermissionStatus
import com.google.accompanist.permissions.shouldShowRationale

/**
 * Handle [shouldRequest] - if the permission should be requested right away.
 * Handle [onGranted] - if the permission is already granted.
 * Handle [onPermanentlyDenied] - if the permission is denied and no rationale should be shown.
 */
@OptIn(ExperimentalPermissionsApi::class)
public fun PermissionState.handlePermissionState(
    shouldRequest: Boolean,
    onGranted: () -> Unit,
    onPermanentlyDenied: () -> Unit,
) {
    // Order matters: shouldRequest wins even when permission is already granted.
    when {
        shouldRequest -> {
            launchPermissionRequest()
        }
        status == PermissionStatus.Granted -> {
            onGranted()
        }
        // Denied, but a rationale is still allowed, so ask again.
        status.shouldShowRationale -> {
            launchPermissionRequest()
        }
        // Always true when reached, since earlier branches cover granted and rationale.
        status != PermissionStatus.Granted && !status.shouldShowRationale -> {
            onPermanentlyDenied()
        }
    }
}

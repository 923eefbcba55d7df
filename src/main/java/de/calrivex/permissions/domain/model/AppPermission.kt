/*
 * Permissions whose request state the feature tracks, one entry each.
 */
package de.calrivex.permissions.domain.model

enum class AppPermission {
    CAMERA,
    GALLERY,
    NOTIFICATIONS,
}

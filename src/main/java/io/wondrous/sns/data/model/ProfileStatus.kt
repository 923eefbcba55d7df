/*
 * Declares one read-only isOnline flag that implementers must supply.
 */
package io.wondrous.sns.data.model

interface ProfileStatus {
    val isOnline: Boolean
}

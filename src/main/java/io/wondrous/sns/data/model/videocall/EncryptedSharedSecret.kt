/*
 * Shared secret variant that carries the secret in its encrypted string form.
 */
package io.wondrous.sns.data.model.videocall

import kotlinx.parcelize.Parcelize

@Parcelize
data class EncryptedSharedSecret(val encrypted: String) : VideoCallSharedSecret()

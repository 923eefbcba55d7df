/*
 * Shared secret variant that carries the secret as plain text.
 */
package io.wondrous.sns.data.model.videocall

import kotlinx.parcelize.Parcelize

@Parcelize
data class DecryptedSharedSecret(val plainText: String) : VideoCallSharedSecret()

/*
 * Parcelable state of one video call between a caller and a callee, with optional key material.
 */
package io.wondrous.sns.data.model.videocall

import android.os.Parcelable
import io.wondrous.sns.data.model.userids.TmgUserId
import kotlinx.parcelize.Parcelize

@Parcelize
data class VideoCallData(
        val channelName: String,
        @TmgUserId val callerId: String,
        @TmgUserId val calleeId: String,
        val state: VideoCallState,
        val remoteUserId: Int,
        val localUserId: Int,
        val publicKey: String? = null,
        val sharedSecret: VideoCallSharedSecret? = null
) : Parcelable {
    companion object {
        /**
         * Returns a copy in which only the secret is replaced, leaving the receiver unchanged.
         * Because it is a member extension of the companion, callers need the companion in scope,
         * for example by importing VideoCallData.Companion.withSharedSecret.
         */
        fun VideoCallData.withSharedSecret(secret: DecryptedSharedSecret): VideoCallData = copy(
            sharedSecret = secret
        )
    }
}

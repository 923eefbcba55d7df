/*
 * Identity codec that moves the same string between encrypted and decrypted wrappers without
 * changing it.
 */
package io.wondrous.sns.data.model.videocall

object VideoCallPlainTextCodec : VideoCallSharedSecretCodec {

    /**
     * Factory.Default returns this codec only when asked for exactly this name.
     */
    override val name = "plain-text"

    fun encrypt(secret: DecryptedSharedSecret) =
        EncryptedSharedSecret(secret.plainText)

    override fun decrypt(secret: EncryptedSharedSecret) =
        DecryptedSharedSecret(secret.encrypted)
}

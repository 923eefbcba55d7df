package io.wondrous.sns.data.model.videocall

interface VideoCallSharedSecretCodec {

    /**
     * The name of this codec
     */
    val name: String

    /**
     * Decrypts an [EncryptedSharedSecret] with this codec to a [DecryptedSharedSecret]
     */
    fun decrypt(secret: EncryptedSharedSecret): DecryptedSharedSecret

    interface Factory {
        /**
         * This return type limits every factory to the plain-text codec or null.
         */
        fun create(name: String?): VideoCallPlainTextCodec?

        object Default: Factory {
            // The match is exact and case-sensitive, so a null or any other name yields null.
            override fun create(name: String?) =
                if (name == VideoCallPlainTextCodec.name) VideoCallPlainTextCodec else null
        }
    }
}

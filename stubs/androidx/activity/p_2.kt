// Stand-in for the routine that the player's configuration code calls under this scrambled name
// (androidx.activity.p_2.a) to decrypt the configuration it downloads. The real routine is the
// maker's own and is not available; it is not re-created here and nothing is decoded. This
// stand-in turns every input down (null), so the code's own handling reports the configuration as
// malformed (OasisConfigurationException) and the player shows its configuration error.
package androidx.activity

object p_2 {
    @JvmStatic
    fun a(encrypted: ByteArray, key: ByteArray): ByteArray? = null
}

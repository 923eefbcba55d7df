// Test-environment shims: platform classes of Android 16 (API 36) that OkHttp 5's
// Android platform names, but that Robolectric's SDK 35 framework lacks. Without them every OkHttp
// call under Robolectric fails with NoClassDefFoundError. They only stand for Encrypted Client Hello
// over TLS, which the tests never use: nothing here does any work.
package android.net.ssl

import javax.net.ssl.SSLException

class InvalidEchDataException(message: String?) : java.io.IOException(message)

class EchConfigList private constructor(private val bytes: ByteArray) {
    fun toBytes(): ByteArray = bytes.copyOf()

    companion object {
        @JvmStatic
        fun fromBytes(bytes: ByteArray): EchConfigList = EchConfigList(bytes.copyOf())
    }
}

class EchConfigMismatchException(message: String?) : SSLException(message) {
    fun getPublicHostname(): String? = null
    fun getRetryConfigList(): EchConfigList? = null
}

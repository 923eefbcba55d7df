// Test-only stand-in: OkHttp 5's Android platform names this API 36 framework class, which
// Robolectric's SDK 35 android-all lacks; without it no OkHttpClient can be built under the tests.
package android.net.ssl

class InvalidEchDataException(message: String? = null) : java.io.IOException(message)

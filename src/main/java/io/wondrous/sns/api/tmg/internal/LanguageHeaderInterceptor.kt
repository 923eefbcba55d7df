/*
 * Sets an Accept-Language header from the device's display locale on requests that lack one.
 * Legacy language codes are normalized, a blank language becomes "en", and a non-blank country is
 * appended after a hyphen.
 */
package io.wondrous.sns.api.tmg.internal

import android.os.Build
import java.util.Locale
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.internal.http.RealInterceptorChain

internal class LanguageHeaderInterceptor : Interceptor {
    companion object {
        /**
         * The display category exists only from API 24 (N); older releases use the single default
         * locale.
         */
        private val defaultLocale: Locale
            get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Locale.getDefault(Locale.Category.DISPLAY)
            } else {
                Locale.getDefault()
            }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        // The cast throws unless okhttp passes its own RealInterceptorChain.
        val realChain = chain as RealInterceptorChain
        val request = realChain.request()
        // A header the caller set explicitly is kept unchanged.
        if (request.header("Accept-Language") != null) return realChain.proceed(request)
        val currentLocale = defaultLocale
        val builder = request.newBuilder()
        // Map legacy ISO 639 codes to their current forms
        val language = currentLocale.language?.takeIf { it.isNotBlank() }?.let {
            when (it) {
                "in" -> "id"
                "ji" -> "yi"
                "iw" -> "he"
                else -> it
            }
        }
        val locale = if (language == null) {
            "en"
        } else {
            // Example: language "iw" with country "IL" yields "he-IL"; an empty country yields
            // just "he".
            currentLocale.country?.takeIf { it.isNotBlank() }?.let { "$language-$it" } ?: language
        }
        builder.header("Accept-Language", locale)
        return realChain.proceed(builder.build())
    }
}

/*
 * Resolves okhttp's User-Agent once, lazily, trying a static userAgent() method, then userAgent
 * fields on two classes, then a fixed fallback.
 */
package io.wondrous.sns.api.tmg.internal

// Reads the default User-Agent from okhttp's internal classes
internal object OkHttpInternal {

    val userAgent: String by lazy {
        runCatching {
            Class.forName("okhttp3.internal.Version").getMethod("userAgent").invoke(null)?.toString()
        }
            .getOrNull()
            ?: readUserAgent("okhttp3.internal.Version")
            ?: readUserAgent("okhttp3.internal.Util")
            ?: "okhttp/???"
    }

    private fun readUserAgent(className: String): String? {
        return runCatching {
            // Making the field accessible allows reading non-public fields; any failure becomes
            // null.
            Class.forName(className).getField("userAgent").also { it.isAccessible = true }.get(null)?.toString()
        }
            .getOrNull()
    }
}

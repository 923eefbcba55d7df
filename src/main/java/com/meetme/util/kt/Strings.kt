/*
 * Adds a String extension returning trimmed Base64 of default-charset bytes.
 */
package com.meetme.util.kt

import android.util.Base64
import java.nio.charset.Charset

fun String.encodeBase64(): String =
    Base64.encodeToString(toByteArray(Charset.defaultCharset()), Base64.DEFAULT).trim()

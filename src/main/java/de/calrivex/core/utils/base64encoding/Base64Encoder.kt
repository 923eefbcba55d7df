/*
 * Contract for turning an image URI into Base64 text, or null.
 */
package de.calrivex.core.utils.base64encoding

import android.net.Uri

interface Base64Encoder {
    fun encodeToBase64(uri: Uri): String?
}

/*
 * Decodes the image behind a URI through the ContentResolver, re-encodes it as JPEG and returns
 * the bytes as single-line Base64. It returns null when decoding throws.
 */
package de.calrivex.core.utils.base64encoding

import android.content.ContentResolver
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import java.io.ByteArrayOutputStream
import timber.log.Timber

internal class Base64EncoderImpl(
    private val contentResolver: ContentResolver,
) : Base64Encoder {
    override fun encodeToBase64(uri: Uri): String? {
        val bitmap = try {
            // ImageDecoder exists only from API 28; older devices use the MediaStore loader.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val source = ImageDecoder.createSource(contentResolver, uri)
                ImageDecoder.decodeBitmap(source)
            } else MediaStore.Images.Media.getBitmap(contentResolver, uri)
        } catch (e: Exception) {
            Timber.e("Failed to covert URI to Bitmap. Cause: $e")
            null
        }
        return bitmap?.let {
            val byteArrayOutputStream = ByteArrayOutputStream()
            // Quality 80 on the 0–100 scale; JPEG drops any alpha channel.
            it.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream)
            byteArrayOutputStream.toByteArray().encodeToBase64()
        }
    }
}

/*
 * Makes an empty temporary JPEG file in an images folder under the app's cache dir and returns a
 * content URI for it through a FileProvider whose paths come from R.xml.filepaths.
 */
package de.calrivex.coreUi.utils

import android.content.Context
import android.net.Uri

import androidx.core.content.FileProvider

import de.renmezo.calrivex.R

import java.io.File

class ComposeFileProvider : FileProvider(
    R.xml.filepaths
) {
    companion object {
        fun createImageUri(context: Context): Uri {
            // Create a directory within the cache dir
            val cacheDir = File(context.cacheDir, "images")
            cacheDir.mkdirs()

            // Create a file within that directory
            val imagePath = File.createTempFile(
                "selected_image_",
                ".jpg",
                cacheDir
            )

            // The authority must match the one declared for this provider, and the file must lie
            // under a configured path, or getUriForFile throws.
            return getUriForFile(
                context,
                "de.renmezo.calrivex.fileprovider",
                imagePath
            )
        }
    }
}

package de.calrivex.core.utils

import android.content.res.Resources
import android.net.Uri
import androidx.compose.ui.graphics.Color
import com.canhub.cropper.CropImageOptions
import com.canhub.cropper.CropImageView
import de.renmezo.calrivex.R

/**
 * Builds a new options object on every call, so callers may change it freely.
 */
fun createCropImageOptions(
    resources: Resources,
    inputImageContent: Uri?
): CropImageOptions {
    val cropImageOptions = CropImageOptions()
    cropImageOptions.c = CropImageView.CropShape.OVAL
    cropImageOptions.t = 1
    cropImageOptions.u = 1
    cropImageOptions.s = true
    cropImageOptions.j = true
    // Labels come from resources, so they follow the device locale.
    cropImageOptions.L = resources.getString(R.string.move_and_scale)
    cropImageOptions.u0 = resources.getString(R.string.done)
    cropImageOptions.E = Color.c(Color.c, 0.5f).hashCode()
    cropImageOptions.M = Color.c.hashCode()
    cropImageOptions.X = false
    cropImageOptions.Y = false
    cropImageOptions.D0 = Color.c.hashCode()
    cropImageOptions.k = true
    cropImageOptions.N = inputImageContent
    return cropImageOptions
}

/*
 * Builds cropper options for an oval, fixed 1:1 crop with rotation and flipping disabled,
 * localized title and button labels, and a progress bar; the caller uses the result to launch the
 * cropper.
 */
package de.calrivex.core.utils

import android.content.res.Resources
import android.net.Uri
import androidx.compose.ui.graphics.Color
import com.canhub.cropper.CropImageOptions
import com.canhub.cropper.CropImageView
import de.renmezo.calrivex.R

fun createCropImageOptions(
    resources: Resources,
    inputImageContent: Uri?
): CropImageOptions {
    val cropImageOptions = CropImageOptions()
    cropImageOptions.cropShape = CropImageView.CropShape.OVAL
    cropImageOptions.aspectRatioX = 1
    cropImageOptions.aspectRatioY = 1
    // Fixing the ratio keeps the selection square while the user resizes it.
    cropImageOptions.fixAspectRatio = true
    cropImageOptions.showCropOverlay = true
    cropImageOptions.activityTitle = resources.getString(R.string.move_and_scale)
    cropImageOptions.cropMenuCropButtonTitle = resources.getString(R.string.done)
    cropImageOptions.backgroundColor = Color.Black.copy(alpha = 0.5f).hashCode()
    cropImageOptions.activityMenuIconColor = Color.Black.hashCode()
    cropImageOptions.allowRotation = false
    cropImageOptions.allowFlipping = false
    cropImageOptions.activityBackgroundColor = Color.Black.hashCode()
    cropImageOptions.showProgressBar = true
    // The cropped result is written to the same Uri the caller passed in as input.
    cropImageOptions.customOutputUri = inputImageContent
    return cropImageOptions
}

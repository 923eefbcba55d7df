/*
 * Holds a preview lambda that draws ProfilePicture with a null first argument and a cyan colour.
 */
package de.calrivex.profile.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal object ComposableSingletonsProfilePictureKt {
  val profilePicturePreview: @Composable () -> Unit = {
    ProfilePicture(null, 'b', Color.Cyan, true)
  }
}

/*
 * Holds shared composable lambdas: an edit icon with a localized content description, and a
 * preview of ProfileToolbar.
 */
package de.calrivex.profile.ui.components

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import de.renmezo.calrivex.R

internal object ComposableSingletonsProfileToolbarKt {
  val editIcon: @Composable () -> Unit = {
    Image(
      painterResource(R.drawable.ic_edit),
      stringResource(R.string.cd_edit)
    )
  }

  /**
   * The empty lambda means clicks do nothing in the preview.
   */
  val profileToolbarPreview: @Composable () -> Unit = {
    ProfileToolbar({})
  }
}

/*
 * Holds a right-arrow image lambda. Its null content description keeps screen readers from
 * announcing it.
 */
package de.calrivex.profile.ui.components

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

import de.renmezo.calrivex.R

internal object ComposableSingletonsSettingItemKt {
  val arrowIcon: @Composable () -> Unit = {
    Image(painterResource(R.drawable.ic_black_right_arrow), null)
  }
}

/*
 * Holds a lambda that renders VideoAppsSection with a click handler that does nothing.
 */
package de.calrivex.videoapps.ui

import androidx.compose.runtime.Composable

object ComposableSingletonsVideoAppsSectionKt {
  internal val `lambda-1`: @Composable () -> Unit = {
    VideoAppsSection(onButtonClicked = {})
  }


}

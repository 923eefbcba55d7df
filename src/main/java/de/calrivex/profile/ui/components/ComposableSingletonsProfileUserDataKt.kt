/*
 * Holds a preview lambda that renders ProfileUserData with a successful Async state, fixed sample
 * user data and an empty callback. This shows the loaded layout without real data.
 */
package de.calrivex.profile.ui.components

import androidx.compose.runtime.Composable

import de.calrivex.core.viewstate.Async
import de.calrivex.profile.ui.viewstate.ProfileViewState
import de.calrivex.profile.ui.viewstate.UserDataModel

internal object ComposableSingletonsProfileUserDataKt {
  val profileUserDataPreview: @Composable () -> Unit = {
    ProfileUserData(
      ProfileViewState.UserData(
        Async.Success(
          UserDataModel(
            "Test", "Test Test",
            "test.test@test.com", true, "c7f3cb", 5900900L,
            5900900L
          )
        )
      ),
      {}
    )
  }
}

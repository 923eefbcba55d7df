/*
 * Chooses the character header content from the loading state. Success shows the details, failure
 * shows an error snackbar, and loading shows a centred spinner. Uninitialized, or any other state,
 * draws nothing.
 */
package de.calrivex.character.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import de.calrivex.character.ui.CharacterViewState
import de.calrivex.core.viewstate.Async
import de.calrivex.coreUi.components.ErrorSnackbar
import de.calrivex.ui.theme.Theme
import de.renmezo.calrivex.R

@Composable
fun CharacterDataItem(
  characterState: CharacterViewState.CharacterState,
  modifier: Modifier = Modifier
) {
  when (val characterData = characterState.characterData) {
    is Async.Success -> {
      CharacterDataSuccessItem(characterData = characterData.value, modifier = modifier)
    }
    is Async.Fail -> {
      // The failure branch ignores the passed modifier.
      ErrorSnackbar()
    }
    Async.Loading -> {
      // The box height comes from a dimension resource, so the spinner holds a fixed slot in the
      // list instead of shrinking to its own size.
      Box(
        modifier = modifier
          .fillMaxWidth()
          .height(dimensionResource(R.dimen.show_details_loading_view_height))
      ) {
        CircularProgressIndicator(
          modifier = Modifier.align(Alignment.Center),
          color = Theme.colors.primary
        )
      }
    }
    else -> {}
  }
}

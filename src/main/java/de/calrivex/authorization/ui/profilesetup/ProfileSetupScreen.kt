/*
 * Collects a display name and an optional photo for a new profile and passes them to the caller
 * through onSaveClick. The name is kept in saveable state, while the photo string and a randomly
 * picked avatar color are only remembered for the current composition. The image picker bottom
 * sheet wraps the whole form: the avatar's edit action opens it, and a taken image is stored as
 * the photo before the sheet hides. Permission flags come in from the caller, and permission
 * requests go back out through onPermissionRequested.
 */
package de.calrivex.authorization.ui.profilesetup

import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.MaterialTheme
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import de.calrivex.authorization.ui.AuthResultState
import de.calrivex.coreUi.components.ImagePickerBottomSheetDialog
import de.calrivex.coreUi.components.NameInputField
import de.calrivex.coreUi.components.PrimaryButton
import de.calrivex.coreUi.components.ThemeText
import de.calrivex.coreUi.userAvatar.avatarColors
import de.calrivex.permissions.domain.model.AppPermission
import de.calrivex.profile.ui.components.ProfilePicture
import de.calrivex.ui.theme.getSpacing
import de.renmezo.calrivex.R
import kotlinx.coroutines.launch
import kotlin.random.Random

@Composable
fun ProfileSetupScreen(
    permissionsState: AuthResultState.Permissions,
    onSaveClick: (name: String?, color: String?, uri: Uri?) -> Unit,
    onPermissionRequested: (AppPermission) -> Unit,
    modifier: Modifier = Modifier
) {
    // Held with remember rather than rememberSaveable, so a chosen photo is lost when the activity
    // is recreated, while the typed name survives.
    var photo by remember { mutableStateOf<String?>(null) }
    var displayName by rememberSaveable { mutableStateOf("") }
    val softwareKeyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current
    // Random.nextInt(size) yields an index from 0 to size - 1, so an empty avatarColors would
    // throw. The color is not saveable, so a recreated screen may show a different one.
    val color = remember { avatarColors[Random.nextInt(avatarColors.size)] }
    // Refusing HalfExpanded means the sheet only moves between Hidden and Expanded.
    val modalBottomSheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        confirmValueChange = {
            it != ModalBottomSheetValue.HalfExpanded
        }
    )
    val scope = rememberCoroutineScope()
    // Enabled only while the sheet is fully expanded, so back closes the sheet first. When the
    // sheet is hidden, back falls through to outer handlers.
    BackHandler(modalBottomSheetState.currentValue == ModalBottomSheetValue.Expanded) {
        scope.launch { modalBottomSheetState.hide() }
    }
    val spacing = MaterialTheme.getSpacing()

    // onImageTaken stores the result's string form, which the save action parses back into a Uri.
    ImagePickerBottomSheetDialog(
        modalBottomSheetState,
        hasCameraPermission = permissionsState.cameraPermissionRequested,
        hasGalleryPermission = permissionsState.galleryPermissionRequested,
        onImageTaken = {
            photo = "$it"
            scope.launch { modalBottomSheetState.hide() }
        },
        onPermissionRequested = onPermissionRequested,
        modifier = Modifier
            .imePadding()
    ) {
        Column(
            modifier = modifier
                .padding(horizontal = spacing.medium),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Intro
            Spacer(modifier = Modifier.height(spacing.large))
            ThemeText(
                text = stringResource(id = R.string.nice_that_you_are_here),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.h4
            )
            Spacer(modifier = Modifier.height(spacing.small))
            ThemeText(
                text = stringResource(id = R.string.what_profile_name),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.body1
            )
            Spacer(modifier = Modifier.height(spacing.large))

            // Profile picture
            Box(
                modifier = Modifier.size(dimensionResource(id = R.dimen.profile_setup_avatar_size)),
                contentAlignment = Alignment.Center
            ) {
                // The avatar stays hidden until a name is typed or a non-blank photo exists. With
                // only a photo set, the initial falls back to a space.
                if (displayName.isNotEmpty() || !photo.isNullOrBlank()) {
                    // The edit action hides the keyboard and clears focus before opening the
                    // sheet, so the keyboard does not stay over the picker.
                    ProfilePicture(
                        imageUrl = photo,
                        initial = displayName.firstOrNull() ?: ' ',
                        backgroundColor = color,
                        isEditable = true,
                        onEditClick = {
                            softwareKeyboardController?.hide()
                            focusManager.clearFocus()
                            scope.launch { modalBottomSheetState.show() }
                        }
                    )
                }
            }
            Spacer(modifier = Modifier.height(spacing.large))

            // Name input field
            NameInputField(
                text = displayName,
                onValueChange = { displayName = it },
                keyboardActions = KeyboardActions(onAny = {
                    softwareKeyboardController?.hide()
                    focusManager.clearFocus()
                })
            )
            Spacer(modifier = Modifier.height(spacing.medium))
            // Enabled only for names of 3 to 20 characters inclusive: "Al" keeps it disabled and
            // "Ali" enables it. Length counts raw characters, so spaces count too.
            PrimaryButton(
                textId = R.string.save,
                modifier = Modifier.align(Alignment.CenterHorizontally),
                enabled = displayName.length in 3..20,
                onClick = {
                    softwareKeyboardController?.hide()
                    val hexCode =
                        Integer.toHexString(color.toArgb()).takeLast(6)
                    onSaveClick(
                        displayName,
                        hexCode,
                        photo?.let { Uri.parse(it) }
                    )
                }
            )
            // The weights 1 and 1.8 split the height left below the button. The hint text
            // therefore sits about 1/2.8, or roughly 36 percent, of the way down that space.
            Spacer(modifier = Modifier.weight(1f))
            ThemeText(
                text = stringResource(id = R.string.please_enter_your_name),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.body1
            )
            Spacer(modifier = Modifier.weight(1.8f))
        }
    }
}

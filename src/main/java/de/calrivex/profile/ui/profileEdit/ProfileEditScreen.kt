/*
 * Renders a profile-editing sheet that shows a spinner until user data arrives, then a scrollable
 * form for changing the display name and picture, viewing login data and deleting the account.
 * ProfileEditScreen picks the content from the Async state and hands a successful value to
 * SuccessScreen. SuccessScreen keeps draft name and image values in rememberSaveable state, and
 * overwrites them when the incoming userData changes or when resetOnChange becomes true. The image
 * picker bottom sheet wraps the whole form, and picking an image updates the draft and hides the
 * sheet. The save button is enabled through hasPendingChanges and reports the drafts to the
 * caller, while deletion only runs after a confirmation dialog.
 */
package de.calrivex.profile.ui.profileEdit

import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import de.calrivex.core.viewstate.Async
import de.calrivex.coreUi.components.CloseButton
import de.calrivex.coreUi.components.ConfirmationDialog
import de.calrivex.coreUi.components.ImagePickerBottomSheetDialog
import de.calrivex.coreUi.components.NameInputField
import de.calrivex.coreUi.components.OutlinedButton
import de.calrivex.coreUi.components.PrimaryButton
import de.calrivex.coreUi.components.ThemeText
import de.calrivex.coreUi.utils.parseHexColor
import de.calrivex.permissions.domain.model.AppPermission
import de.calrivex.profile.ui.components.ProfilePicture
import de.calrivex.profile.ui.viewstate.ProfileViewState.AppSettings
import de.calrivex.profile.ui.viewstate.UserDataModel
import de.calrivex.ui.theme.typography
import de.calrivex.ui.theme.colorSlate
import de.calrivex.ui.theme.Theme
import de.calrivex.ui.theme.description
import de.calrivex.ui.theme.optionLabel
import de.calrivex.ui.theme.spacing
import de.renmezo.calrivex.R
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * Chooses between the form and a spinner by the Async state of userData: only Success shows the
 * form, while Fail, Loading and Uninitialized all show the same centred progress indicator with no
 * error text.
 */
@Composable
fun ProfileEditScreen(
    userData: Async<UserDataModel>,
    settingsData: AppSettings,
    onCloseClick: () -> Unit,
    onSaveClick: (displayName: String, imageUrl: Uri?) -> Unit,
    onEditDataClick: () -> Unit,
    onDeleteProfileClick: () -> Unit,
    onPermissionRequested: (AppPermission) -> Unit,
    resetOnChange: Boolean,
    modifier: Modifier = Modifier
) {
    when (userData) {
        is Async.Success -> {
            // Both branches use the same full-width box at 95% of the available height, so the
            // sheet keeps its size when the data arrives.
            Box(
                modifier = modifier
                    .fillMaxWidth()
                    .fillMaxHeight(0.95f)
            ) {
                SuccessScreen(
                    userData = userData.value,
                    settings = settingsData,
                    resetOnChange = resetOnChange,
                    onCloseClick = onCloseClick,
                    onSaveClick = onSaveClick,
                    onEditDataClick = onEditDataClick,
                    onDeleteProfileClick = onDeleteProfileClick,
                    onPermissionRequested = onPermissionRequested
                )
            }
        }
        is Async.Fail,
        Async.Loading,
        Async.Uninitialized -> {
            Box(
                modifier = modifier
                    .fillMaxWidth()
                    .fillMaxHeight(0.95f)
            ) {
                // Tinted with the theme accent colour and centred inside the box via the BoxScope
                // align modifier.
                CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.Center),
                    color = Theme.colors.accent
                )
            }
        }
    }
}

/**
 * Holds draft edits for the display name and the image, keeps them in step with the incoming
 * userData, and wires the form, picker sheet and delete dialog to the caller's callbacks; the
 * callbacks only report intent and this composable never writes userData itself.
 */
@OptIn(ExperimentalMaterialApi::class, ExperimentalComposeUiApi::class)
@Composable
fun SuccessScreen(
    userData: UserDataModel,
    settings: AppSettings,
    resetOnChange: Boolean,
    onCloseClick: () -> Unit,
    onSaveClick: (displayName: String, imageUrl: Uri?) -> Unit,
    onEditDataClick: () -> Unit,
    onDeleteProfileClick: () -> Unit,
    onPermissionRequested: (AppPermission) -> Unit
) {
    // selectedImageUrlState is the image the user has picked but not saved yet, and imageUrlState
    // remembers the last userData.imageUrl seen, so that a change arriving from upstream can be
    // detected.
    val selectedImageUrlState = rememberSaveable { mutableStateOf(userData.imageUrl) }
    val displayNameState = rememberSaveable { mutableStateOf(userData.nickname.orEmpty()) }
    val imageUrlState = rememberSaveable { mutableStateOf(userData.imageUrl) }
    // This runs during composition: when the saved image changes upstream, for example after a
    // successful save, the tracker and the draft are both reset to it. After the write the two
    // values match, so the check settles on the next pass.
    if (imageUrlState.value != userData.imageUrl) {
        imageUrlState.value = userData.imageUrl
        selectedImageUrlState.value = userData.imageUrl
    }

    val nicknameState = rememberSaveable { mutableStateOf(userData.imageUrl) }
    // The nickname is tracked the same way: whenever the stored value differs from
    // userData.nickname it is updated, and the draft name is overwritten with the saved nickname,
    // with null becoming an empty string.
    if (nicknameState.value != userData.nickname) {
        nicknameState.value = userData.nickname
        displayNameState.value = userData.nickname.orEmpty()
    }
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current
    // Keyed on resetOnChange, so this runs on first composition and on every change of the flag.
    // Only a true value restores both drafts from userData and clears focus, and a change to false
    // does nothing.
    LaunchedEffect(resetOnChange) {
        if (resetOnChange) {
            selectedImageUrlState.value = userData.imageUrl
            displayNameState.value = userData.nickname.orEmpty()
            focusManager.clearFocus()
        }
    }

    // Rejecting HalfExpanded and setting skipHalfExpanded together leave the picker sheet with
    // only two states, Hidden and Expanded.
    val sheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        confirmValueChange = { newValue ->
            newValue != ModalBottomSheetValue.HalfExpanded
        },
        skipHalfExpanded = true,
    )

    val scope = rememberCoroutineScope()
    // The back press is intercepted only while the sheet is fully expanded and then just hides it;
    // in every other state back goes to the outer handlers.
    BackHandler(enabled = sheetState.currentValue == ModalBottomSheetValue.Expanded) {
        scope.launch { sheetState.hide() }
    }
    // The trailing lambda is the screen content under the sheet. A taken image is stored as its
    // string form, which makes it differ from the saved URL and so enables saving.
    ImagePickerBottomSheetDialog(
        sheetState = sheetState,
        hasCameraPermission = settings.cameraPermissionRequested,
        hasGalleryPermission = settings.galleryPermissionRequested,
        onImageTaken = { imageUri ->
            selectedImageUrlState.value = "$imageUri"
            scope.launch { sheetState.hide() }
        },
        onPermissionRequested = onPermissionRequested
    ) {
        // The bottom padding is zero so the scrolling content can reach the lower edge of the
        // sheet.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(color = Theme.colors.surface)
                .padding(
                    start = MaterialTheme.spacing.medium,
                    top = MaterialTheme.spacing.medium,
                    end = MaterialTheme.spacing.medium,
                    bottom = 0.dp
                )
        ) {
            // The title and the close button overlap in a Box, so the title stays centred however
            // wide the button is.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = MaterialTheme.spacing.small)
            ) {
                ThemeText(
                    modifier = Modifier.align(Alignment.Center),
                    style = MaterialTheme.typography.h6,
                    text = stringResource(id = R.string.edit_profile)
                )
                // Hides the soft keyboard before notifying the caller, so it does not stay open
                // after the sheet closes.
                CloseButton(
                    onClick = {
                        keyboardController?.hide()
                        onCloseClick()
                    },
                    modifier = Modifier
                        .align(Alignment.CenterEnd),
                    iconColor = colorSlate
                )
            }
            // weight(1f) lets the scrolling area take all height left below the header row.
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .weight(weight = 1f, fill = true)
            ) {
                Spacer(modifier = Modifier.height(MaterialTheme.spacing.large))
                // Uses the first character of the nickname and falls back to the email when the
                // nickname is null or empty. With nickname null and email "a@b" the initial is
                // 'a'. first() throws on an empty string, so email must not be empty in that case.
                val initial = userData.nickname?.firstOrNull() ?: userData.email.first()
                // A null or empty avatarColor falls back to the surface colour; any other value
                // goes through parseHexColor.
                val avatarColor =
                    if (userData.avatarColor.isNullOrEmpty()) {
                        Theme.colors.surface
                    } else {
                        parseHexColor(userData.avatarColor)
                    }
                // Shows the draft image rather than the saved one, so a picked image appears at
                // once. The edit action closes the keyboard and drops focus before opening the
                // picker sheet.
                ProfilePicture(
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally),
                    imageUrl = selectedImageUrlState.value,
                    initial = initial,
                    backgroundColor = avatarColor,
                    onEditClick = {
                        keyboardController?.hide()
                        focusManager.clearFocus()
                        scope.launch { sheetState.show() }
                    },
                    isEditable = true
                )
                Spacer(
                    modifier = Modifier.height(
                        dimensionResource(id = R.dimen.edit_profile_display_name_title_top_margin)
                    )
                )
                ThemeText(
                    text = stringResource(id = R.string.visible_with_name),
                    style = MaterialTheme.typography.optionLabel
                )
                Spacer(modifier = Modifier.height(MaterialTheme.spacing.small))
                // Every keystroke goes into the draft with no length check here; the 3..20 limit
                // only affects whether saving is enabled.
                NameInputField(
                    text = displayNameState.value,
                    onValueChange = { displayNameState.value = it }
                )
                Spacer(
                    modifier = Modifier.height(
                        dimensionResource(id = R.dimen.edit_profile_save_button_top_margin)
                    )
                )
                // Enabled from the drafts against the saved values. With saved nickname "Anna" and
                // the same image, typing "Al" (length 2) leaves it disabled and "Bob" enables it.
                // A new image enables it even with the input "A". On click the drafts are not
                // cleared here; they are reset only through upstream changes or resetOnChange. An
                // image string is parsed into a Uri, and no image gives null.
                PrimaryButton(
                    textId = R.string.save,
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    enabled = hasPendingChanges(
                        savedNickname = userData.nickname,
                        userInput = displayNameState.value,
                        savedImageUrl = userData.imageUrl,
                        imageUrl = selectedImageUrlState.value
                    ),
                    allCaps = true,
                    style = typography.button,
                    onClick = {
                        keyboardController?.hide()
                        focusManager.clearFocus()
                        onSaveClick(
                            displayNameState.value,
                            selectedImageUrlState.value?.let { Uri.parse(it) }
                        )
                    }
                )
                Spacer(modifier = Modifier.height(MaterialTheme.spacing.large))
                Spacer(modifier = Modifier.weight(weight = 1f, fill = true))
                ThemeText(
                    text = stringResource(id = R.string.your_login_data),
                    style = MaterialTheme.typography.subtitle1
                )
                Spacer(modifier = Modifier.height(MaterialTheme.spacing.small))
                ThemeText(
                    text = stringResource(id = R.string.login_information_security),
                    style = MaterialTheme.typography.description
                )
                Spacer(modifier = Modifier.height(MaterialTheme.spacing.small))
                // A label column next to a value column. The value column takes the remaining
                // width with weight(1f), so a long name or email is cut to one line with an
                // ellipsis instead of pushing the labels.
                Row(
                    modifier = Modifier
                        .background(
                            color = Theme.colors.surface,
                            shape = MaterialTheme.shapes.large
                        )
                        .padding(MaterialTheme.spacing.medium)
                ) {
                    Column {
                        Text(
                            text = stringResource(id = R.string.name),
                            color = Theme.colors.tertiary,
                            style = MaterialTheme.typography.optionLabel
                        )
                        Spacer(
                            modifier = Modifier.height(
                                dimensionResource(
                                    id = R.dimen.edit_profile_login_data_text_vertical_margin
                                )
                            )
                        )
                        Text(
                            text = stringResource(id = R.string.email_address),
                            color = Theme.colors.tertiary,
                            style = MaterialTheme.typography.optionLabel
                        )
                        Spacer(
                            modifier = Modifier.height(
                                dimensionResource(
                                    id = R.dimen.edit_profile_login_data_text_vertical_margin
                                )
                            )
                        )
                        Text(
                            text = stringResource(id = R.string.password_colon),
                            color = Theme.colors.tertiary,
                            style = MaterialTheme.typography.optionLabel
                        )
                    }
                    Spacer(
                        Modifier.width(
                            dimensionResource(
                                id = R.dimen.edit_profile_login_data_text_horizontal_margin
                            )
                        )
                    )
                    Column(modifier = Modifier.weight(1f)) {
                        // A null name is shown as an empty line, which keeps the rows aligned with
                        // their labels.
                        Text(
                            text = userData.name.orEmpty(),
                            color = Theme.colors.tertiary,
                            style = MaterialTheme.typography.optionLabel,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                        Spacer(
                            modifier = Modifier.height(
                                dimensionResource(
                                    id = R.dimen.edit_profile_login_data_text_vertical_margin
                                )
                            )
                        )
                        Text(
                            text = userData.email,
                            color = Theme.colors.tertiary,
                            style = MaterialTheme.typography.optionLabel,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                        Spacer(
                            modifier = Modifier.height(
                                dimensionResource(
                                    id = R.dimen.edit_profile_login_data_text_vertical_margin
                                )
                            )
                        )
                        // The password row always shows this fixed mask; no password value is read
                        // from userData.
                        Text(
                            text = "********",
                            color = Theme.colors.tertiary,
                            style = MaterialTheme.typography.optionLabel,
                        )
                    }
                }
                Spacer(
                    modifier = Modifier.height(
                        dimensionResource(id = R.dimen.edit_profile_edit_data_button_top_margin)
                    )
                )
                // Leaves editing the login data entirely to the caller.
                OutlinedButton(
                    text = stringResource(id = R.string.edit_data),
                    onClick = onEditDataClick,
                    modifier = Modifier.align(Alignment.CenterHorizontally)
                )
                // Saveable, so an open confirmation dialog stays open across configuration
                // changes.
                var showConfirmationDialog by rememberSaveable { mutableStateOf(false) }
                if (showConfirmationDialog) {
                    // Each way of closing the dialog clears the flag, and only confirming calls
                    // onDeleteProfileClick, after the dialog is already closed.
                    ConfirmationDialog(
                        title = stringResource(id = R.string.are_you_sure),
                        text = stringResource(id = R.string.delete_profile_warning_message),
                        confirmationButtonText = stringResource(id = R.string.continue_text),
                        declineButtonText = stringResource(id = R.string.abort),
                        onConfirmationClick = {
                            showConfirmationDialog = false
                            onDeleteProfileClick()
                        },
                        onDeclineClick = { showConfirmationDialog = false },
                        onDismissRequest = { showConfirmationDialog = false }
                    )
                }
                Spacer(
                    modifier = Modifier.height(
                        dimensionResource(
                            id = R.dimen.edit_profile_delete_account_title_top_margin
                        )
                    )
                )
                ThemeText(
                    text = stringResource(id = R.string.delete_account_title),
                    style = MaterialTheme.typography.subtitle1
                )
                Spacer(modifier = Modifier.height(MaterialTheme.spacing.small))
                ThemeText(
                    text = stringResource(id = R.string.delete_account_description),
                    style = MaterialTheme.typography.description
                )
                Spacer(
                    modifier = Modifier.height(
                        dimensionResource(id = R.dimen.edit_profile_edit_data_button_top_margin)
                    )
                )
                // Locale.ROOT keeps the upper-casing independent of the device language, for
                // example Turkish dotted and dotless i. The padding before clickable is an outer
                // margin outside the touch area, while the padding after it enlarges the tappable
                // area around the text.
                ThemeText(
                    text = stringResource(id = R.string.delete_account).uppercase(Locale.ROOT),
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(bottom = MaterialTheme.spacing.medium)
                        .clickable { showConfirmationDialog = true }
                        .padding(
                            horizontal = MaterialTheme.spacing.small,
                            vertical = MaterialTheme.spacing.extraSmall
                        ),
                    style = typography.button
                )
            }
        }
    }
}

// Saving is possible when a changed nickname has 3 to 20 characters or the image was changed.
fun hasPendingChanges(
    savedNickname: String?,
    userInput: String,
    savedImageUrl: String?,
    imageUrl: String?
): Boolean =
    (userInput != savedNickname && userInput.length in 3..20) || savedImageUrl != imageUrl

/*
 * Shows a modal bottom sheet with two ways to get an image: taking a photo with the camera, or
 * picking one through the system content chooser. Each result then goes through an image cropper
 * before it is reported. Each choice first passes through a permission state. Once granted, the
 * camera path writes to a fresh file Uri and the gallery path receives the picked Uri, and both
 * keep that source in shared remembered state. The cropper reads the source and writes to one
 * remembered output Uri, which the caller receives on success. A permanently denied permission
 * brings up a settings dialog for that source.
 */
package de.calrivex.coreUi.components

import android.Manifest
import android.net.Uri
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageContractOptions
import com.google.accompanist.permissions.rememberPermissionState
import de.calrivex.core.utils.createCropImageOptions
import de.calrivex.core.utils.handlePermissionState
import de.calrivex.core.utils.intent.IntentWrapper
import de.calrivex.coreUi.utils.ComposeFileProvider
import de.calrivex.permissions.domain.model.AppPermission
import de.renmezo.calrivex.R
import de.calrivex.ui.theme.CalrivexTheme
import de.calrivex.ui.theme.Theme
import de.calrivex.ui.theme.getSpacing
import org.koin.compose.koinInject

/**
 * Wraps the caller's content; the caller owns sheetState and so decides when the sheet is shown.
 * The two Boolean flags come from the caller and decide both whether a system request is made and
 * whether onPermissionRequested is reported. onImageTaken only ever receives the cropped output
 * Uri.
 */
@OptIn(ExperimentalMaterialApi::class, com.google.accompanist.permissions.ExperimentalPermissionsApi::class)
@Composable
fun ImagePickerBottomSheetDialog(
    sheetState: ModalBottomSheetState,
    hasCameraPermission: Boolean,
    hasGalleryPermission: Boolean,
    onImageTaken: (Uri) -> Unit,
    onPermissionRequested: (AppPermission) -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    val context = LocalContext.current

    // Resolved from the Koin container and used here only to open the app's system settings page
    // from the denied-permission dialogs.
    val intentWrapper: IntentWrapper = koinInject()

    // Source image for the cropper: either the file Uri handed to the camera or the Uri returned
    // by the content picker, which is null if the pick was cancelled.
    val uriState = remember { mutableStateOf<Uri?>(null) }
    // Target file for the cropped image, and the Uri that onImageTaken receives. It is not the
    // picked or captured source; that one is kept in uriState. Remembered, so the file that the
    // cropper writes is the one reported after the recompositions in between.
    val imageUri = remember { ComposeFileProvider.createImageUri(context) }
    // Each flag shows its SettingsDialog while true. onPermanentlyDenied sets it, and either
    // button of that dialog clears it.
    val isPermissionDeniedDialogVisibleForCamera = remember { mutableStateOf(false) }
    val isPermissionDeniedDialogVisibleForGallery = remember { mutableStateOf(false) }

    val singleImageCropPickerContract = CropImageContract()
    // Last step of both paths. Only the result's error is checked, never its returned Uri. On
    // success the caller gets imageUri, the output target put into the crop options. When error is
    // set, nothing is reported.
    val imageCropperLauncher = rememberLauncherForActivityResult(
        contract = singleImageCropPickerContract,
        onResult = { result ->
            if (result.error == null) {
                onImageTaken(imageUri)
            }
        })

    // TakePicture writes into the Uri it was launched with and returns only whether it succeeded,
    // so the captured file is found again through uriState.
    val launcherCamera = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.TakePicture(),
        onResult = { taken ->
            if (taken) {
                // Example: a tap on the camera row creates Uri A and stores it in uriState. The
                // camera writes into A, the cropper reads A and writes into imageUri, and
                // onImageTaken receives imageUri.
                uriState.value.let { uri ->
                    imageUri.let {
                        // Both paths pass imageUri as the crop output, so every Uri reported by
                        // this composition is the same remembered one.
                        val cropOptions = createCropImageOptions(context.resources, it)
                        val cropImageContractOptions = CropImageContractOptions(uri, cropOptions)
                        imageCropperLauncher.launch(cropImageContractOptions)
                    }

                }
            }
        })

    val launcherGallery = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetContent(),
        onResult = { uri ->
            uriState.value = uri
            uri?.let {
                val cropOptions = createCropImageOptions(context.resources, imageUri)
                val cropImageContractOptions = CropImageContractOptions(uri, cropOptions)
                imageCropperLauncher.launch(cropImageContractOptions)
            }
        }
    )

    // Runs when the system permission dialog closes. The caller hears of the request only while
    // its flag says the permission was missing. On a grant, capture starts at once with the same
    // steps as the camera row's onGranted callback.
    val permissionLauncherCamera = rememberPermissionState(
        permission = Manifest.permission.CAMERA,
        onPermissionResult = { granted ->
            if (!hasCameraPermission) {
                onPermissionRequested(AppPermission.CAMERA)
            }
            if (granted) {
                // Capture goes to a Uri from a separate createImageUri call, not to imageUri,
                // which stays reserved as the crop output.
                val uri = ComposeFileProvider.createImageUri(context)
                uriState.value = uri
                launcherCamera.launch(uri)
            }
        })

    // The permission depends on the API level: Android 13 (TIRAMISU) and later use
    // READ_MEDIA_IMAGES, and older levels use READ_EXTERNAL_STORAGE.
    val permissionLauncherGallery = rememberPermissionState(
        permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_IMAGES
        } else {
            Manifest.permission.READ_EXTERNAL_STORAGE
        },
        onPermissionResult = { granted ->
            if (!hasGalleryPermission) {
                // Same rule as the camera: reported only while the caller's flag says the gallery
                // permission was missing.
                onPermissionRequested(AppPermission.GALLERY)
            }
            if (granted) {
                launcherGallery.launch("image/*")
            }
        })

    // Only the top corners are rounded, so the sheet sits flush against the bottom edge.
    val dialogCornerRadius = dimensionResource(R.dimen.modal_dialog_background_corner_radius)
    val shape = RoundedCornerShape(
        topStart = dialogCornerRadius,
        topEnd = dialogCornerRadius,
        bottomStart = 0.dp,
        bottomEnd = 0.dp
    )

    val bottomSheetBackgroundColor = Theme.colors.background

    ModalBottomSheetLayout(
        modifier = modifier,
        sheetState = sheetState,
        sheetShape = shape,
        sheetBackgroundColor = bottomSheetBackgroundColor,
        sheetContent = {
            Column(
                Modifier
                    .fillMaxWidth()
                    .padding(top = MaterialTheme.getSpacing().medium)
                    .background(Theme.colors.background),
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.Top
            ) {
                Text(text = stringResource(id = R.string.take_a_picture),
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            // From the arguments passed: shouldRequest follows the caller's camera
                            // flag, onGranted starts a capture into a new Uri kept in uriState,
                            // and onPermanentlyDenied shows the camera settings dialog.
                            permissionLauncherCamera.handlePermissionState(
                                shouldRequest = !hasCameraPermission,
                                onGranted = {
                                    val uri = ComposeFileProvider.createImageUri(context)
                                    uriState.value = uri
                                    launcherCamera.launch(uri)
                                },
                                onPermanentlyDenied = { isPermissionDeniedDialogVisibleForCamera.value = true }
                            )
                        }
                        .padding(all = MaterialTheme.getSpacing().medium),
                    style = MaterialTheme.typography.body1)
                Text(text = stringResource(id = R.string.select_from_library),
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            // Mirrors the camera row. The gallery flag drives shouldRequest, and a
                            // grant opens the content chooser without preparing a source Uri,
                            // since the picker returns one.
                            permissionLauncherGallery.handlePermissionState(
                                shouldRequest = !hasGalleryPermission,
                                onGranted = {
                                    launcherGallery.launch("image/*")
                                },
                                onPermanentlyDenied = { isPermissionDeniedDialogVisibleForGallery.value = true }
                            )
                        }
                        .padding(all = MaterialTheme.getSpacing().medium),
                    style = MaterialTheme.typography.body1)
            }
        },
        content = content
    )

    // Both buttons reset the flag. The settings action first asks the intent wrapper to open app
    // settings, so the dialog is gone when the user comes back. onDismiss is remembered with the
    // state object as its key, so the same lambda is passed on each recomposition.
    if (isPermissionDeniedDialogVisibleForCamera.value) {
        SettingsDialog(
            ImageSource.CAMERA,
            onOpenSettings = {
                intentWrapper.openAppSettings()
                isPermissionDeniedDialogVisibleForCamera.value = false
            },
            onDismiss = remember(isPermissionDeniedDialogVisibleForCamera) {
                { isPermissionDeniedDialogVisibleForCamera.value = false }
            }
        )
    }

    // Gallery counterpart of the camera dialog, with the same reset rules.
    if (isPermissionDeniedDialogVisibleForGallery.value) {
        SettingsDialog(
            ImageSource.GALLERY,
            onOpenSettings = {
                intentWrapper.openAppSettings()
                isPermissionDeniedDialogVisibleForGallery.value = false
            },
            onDismiss = remember(isPermissionDeniedDialogVisibleForGallery) {
                { isPermissionDeniedDialogVisibleForGallery.value = false }
            }
        )
    }
}

/**
 * Builds the denied-permission dialog for one source. Confirming runs onOpenSettings, while
 * declining and dismissing both run onDismiss.
 */
@Composable
internal fun SettingsDialog(
    imageSource: ImageSource,
    onOpenSettings: () -> Unit,
    onDismiss: () -> Unit
) {
    // Each branch yields a Pair of string resource ids, destructured into the title and the
    // message.
    val (title, message) = when (imageSource) {
        ImageSource.CAMERA -> R.string.joynme_would_like_to_access_your_camera to R.string.please_allow_access_to_camera_in_settings
        ImageSource.GALLERY -> R.string.joynme_would_like_to_access_your_photos to R.string.please_allow_access_to_photos_in_settings
    }

    ConfirmationDialog(
        title = stringResource(title),
        text = stringResource(message),
        confirmationButtonText = stringResource(R.string.settings),
        declineButtonText = stringResource(R.string.abort),
        onConfirmationClick = onOpenSettings,
        onDismissRequest = onDismiss,
        onDeclineClick = onDismiss
    )
}

/**
 * Design-time preview with a hidden sheet and both permission flags false. With both flags false,
 * any tap in the preview would go the request route.
 */
@OptIn(ExperimentalMaterialApi::class)
@Suppress("BooleanLiteralArgument")
@Preview
@Composable
private fun ImagePickerBottomSheetDialogPreview() {
    CalrivexTheme {
        val imagePickerBottomSheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden)
        // Starts as Uri.EMPTY and is replaced by the Uri passed to onImageTaken.
        var imageUri by remember { mutableStateOf(Uri.EMPTY) }

        ImagePickerBottomSheetDialog(
            imagePickerBottomSheetState,
            false,
            false,
            {
                imageUri = it
            },
            onPermissionRequested = {
                println("Permission $it requested")
            }
        ) {
            Column(
                Modifier
                    .fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = stringResource(R.string.tab_to_select_image),
                    Modifier
                        .padding(horizontal = MaterialTheme.getSpacing().medium,
                            vertical = MaterialTheme.getSpacing().extraLarge)
                        .fillMaxWidth(),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.body1
                )
            }
        }
    }
}

/*
 * Builds an ImagePickerBottomSheetDialog inside a composable lambda with an expanded sheet, both
 * flags set to true and no-op callbacks.
 */
package de.calrivex.coreUi.components

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.runtime.Composable

/**
 * This is passed below as the dialog's content slot, so that slot draws nothing.
 */
val imagePickerBottomSheetDialogLambda: @Composable () -> Unit = {
}

val imagePickerBottomSheetStateLambda: @Composable () -> Unit = {
    val sheetState =
        ModalBottomSheetState(ModalBottomSheetValue.Expanded)
    ImagePickerBottomSheetDialog(
        sheetState = sheetState,
        isChooseAvatar = true,
        isOnboarding = true,
        onUploadClick = {},
        onSkipClick = {},
        content = imagePickerBottomSheetDialogLambda
    )
}

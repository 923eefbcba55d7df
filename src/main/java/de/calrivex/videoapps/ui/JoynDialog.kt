/*
 * Builds the content of a modal bottom sheet: a cropped cover image with a dark gradient, a close
 * button and a logo stacked over it, then a centered title, subtitle and a pill-shaped action
 * button separated by spacers sized from dimension resources. The cover image writes its measured
 * pixel size into remembered state, and the gradient's height is derived from that width, so the
 * overlay follows the image once it has been laid out. Closing runs in a coroutine that awaits
 * hiding the sheet before calling onDialogClosed. The action button passes its click straight to
 * openJoynClick and leaves the sheet state alone.
 */
package de.calrivex.videoapps.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntSize

import de.calrivex.coreUi.components.CloseButton
import de.calrivex.ui.theme.Theme
import de.calrivex.ui.theme.colorSlate
import de.calrivex.ui.theme.spacing
import de.calrivex.ui.theme.subtitle
import de.calrivex.ui.theme.typography

import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun JoynDialog(
    title: String,
    subtitle: String,
    joynDialogState: ModalBottomSheetState,
    openJoynClick: (() -> Unit),
    onDialogClosed: (() -> Unit),
    modifier: Modifier = Modifier,
) {
    // Starts at zero, so the first frame draws a zero-height gradient; onGloballyPositioned then
    // stores the image's real size and triggers recomposition. For example, a 1080 px wide image
    // gives a gradient 540 px tall, converted to dp.
    var size by remember { mutableStateOf(IntSize.Zero) }
    // Runs from transparent at the top to black at the bottom, so the logo aligned at BottomCenter
    // sits over the darkest part.
    val gradient = Brush.verticalGradient(listOf(Color.Transparent, Color.Black))
    // Needed because hide() is a suspend function and cannot be called directly from a click
    // lambda; jobs in this scope are cancelled when the composable leaves composition.
    val scope = rememberCoroutineScope()
    Column(
        modifier = modifier
            .fillMaxWidth()
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Children of a Box draw in order, so the gradient covers the image, and the close button
        // and logo draw above both.
        Box {
            Image(
                painterResource(id = de.renmezo.calrivex.R.drawable.joyn_cover),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .onGloballyPositioned { size = it.size },
                contentScale = ContentScale.Crop,
            )
            // Gradient over the lower half of the cover image
            Box(
                modifier = Modifier
                    .height(with(LocalDensity.current) { (size.width / 2).toDp() })
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
                    .background(gradient),
            )
            // hide() suspends until the sheet has finished hiding, so onDialogClosed runs only
            // afterwards; if the coroutine is cancelled during hide(), onDialogClosed is not
            // reached.
            CloseButton(
                onClick = {
                    scope.launch {
                        joynDialogState.hide()
                        onDialogClosed()
                    }
                },
                modifier = Modifier
                    .padding(dimensionResource(id = de.renmezo.calrivex.R.dimen.streaming_app_dialog_close_button_margin))
                    .align(Alignment.TopEnd),
                iconColor = colorSlate
            )
            val logoHeight = dimensionResource(id = de.renmezo.calrivex.R.dimen.streaming_app_dialog_logo_height)
            // Fixed width and height from resources; ContentScale.Fit keeps the logo's aspect
            // ratio inside that box.
            Image(
                painterResource(id = de.renmezo.calrivex.R.drawable.joyn_me_and_joyn),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .size(
                        width = dimensionResource(id = de.renmezo.calrivex.R.dimen.streaming_app_dialog_logo_width),
                        height = logoHeight
                    ),
                contentScale = ContentScale.Fit,
            )
        }
        Spacer(
            modifier = Modifier.height(
                dimensionResource(id = de.renmezo.calrivex.R.dimen.streaming_app_dialog_title_top_margin)
            )
        )
        // Title and subtitle share the same horizontal padding resource and centered alignment and
        // differ only in color and text style.
        Text(
            text = title,
            modifier = Modifier.padding(horizontal = dimensionResource(id = de.renmezo.calrivex.R.dimen.streaming_app_dialog_text_horizontal_padding)),
            color = Theme.colors.primary,
            textAlign = TextAlign.Center,
            style = typography.h6,
        )
        Spacer(
            modifier = Modifier.height(
                dimensionResource(id = de.renmezo.calrivex.R.dimen.streaming_app_dialog_subtitle_top_margin)
            )
        )
        Text(
            text = subtitle,
            modifier = Modifier.padding(
                horizontal = dimensionResource(id = de.renmezo.calrivex.R.dimen.streaming_app_dialog_text_horizontal_padding)
            ),
            color = Theme.colors.secondary,
            textAlign = TextAlign.Center,
            style = typography.subtitle,
        )
        Spacer(
            modifier = Modifier.height(dimensionResource(id = de.renmezo.calrivex.R.dimen.streaming_app_dialog_button_top_margin))
        )
        // A corner radius of 100 percent fully rounds both ends, whatever height the button ends
        // up with.
        val shape = RoundedCornerShape(percent = 100)
        val colors = ButtonDefaults.buttonColors(
            backgroundColor = Theme.colors.primary,
            contentColor = Theme.colors.onPrimary,
        )
        // Horizontal padding comes from a resource and vertical padding from theme spacing; the
        // click does not hide the sheet, so the caller must do that if needed.
        Button(
            onClick = openJoynClick,
            shape = shape,
            colors = colors,
            contentPadding = PaddingValues(
                horizontal = dimensionResource(id = de.renmezo.calrivex.R.dimen.streaming_app_dialog_button_padding_horizontal),
                vertical = MaterialTheme.spacing.medium,
            ),
            content = ComposableSingletonsJoynDialogKt.`lambda-1`
        )
        // Adds margin below the button, on top of the navigation bar padding the Column already
        // applies.
        Spacer(
            modifier = Modifier.height(dimensionResource(id = de.renmezo.calrivex.R.dimen.streaming_app_dialog_button_bottom_margin))
        )
    }
}

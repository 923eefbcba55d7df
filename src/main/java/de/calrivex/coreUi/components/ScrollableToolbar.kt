/*
 * Draws a top toolbar that fades in as a lazy list scrolls, with a back button and a centered
 * title on top of it. A single alpha from 0 to 1 is derived from the list's first visible item and
 * its offset. That alpha drives the bar's background, the back button's circle, the title's
 * opacity, and a primary-to-background color interpolation. The interpolated color tints the back
 * arrow and chooses the status-bar icon style.
 */
package de.calrivex.coreUi.components

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import de.renmezo.calrivex.R
import de.calrivex.ui.theme.CalrivexTheme
import de.calrivex.ui.theme.Theme
import de.calrivex.ui.theme.spacing

@Composable
fun ScrollableToolbar(
    title: String,
    scrollState: LazyListState,
    modifier: Modifier = Modifier,
    showBackButton: Boolean = true,
    onBackClick: () -> Unit = {},
) {
    // This is the scroll offset in pixels at which the toolbar becomes fully opaque.
    val alphaOverLimit = 150
    val colors = Theme.colors
    val firstItemIndex = scrollState.firstVisibleItemIndex
    val firstItemScrollOffset = scrollState.firstVisibleItemScrollOffset
    // Once any item past the first is at the top, the offset no longer matters and the toolbar is
    // treated as fully scrolled.
    val counter = if (firstItemIndex > 0) alphaOverLimit else firstItemScrollOffset
    // For example, an offset of 75 gives 75 / 150 = 0.5, and an offset of 300 is capped at 1.
    val alpha = minOf(1f, counter / alphaOverLimit.toFloat())
    val systemUiColor = ArgbEvaluator()
    // The interpolation goes from primary at fraction 0 to background at fraction 1 and is driven
    // manually by alpha, not by running the animation.
    val valueAnimator = ValueAnimator.ofObject(
        systemUiColor,
        colors.primary.toArgb(),
        colors.background.toArgb()
    )
    animateColorAsState(targetValue = colors.primary)
    val systemUiController = rememberSystemUiController()

    val shape = CircleShape
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(colors.primary.copy(0.9f * alpha))
            .padding(vertical = dimensionResource(R.dimen.show_details_topbar_vertical_padding))
            .statusBarsPadding()
            .height(dimensionResource(R.dimen.show_details_topbar_height))
    ) {
        Box(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(start = MaterialTheme.spacing.small)
                .size(dimensionResource(R.dimen.show_details_topbar_icon_size))
                .background(
                    colors.background.copy(if (showBackButton) 0.2f - (0.2f * alpha) else 0f),
                    shape
                )
                .clip(shape)
                .clickable(enabled = showBackButton) { onBackClick() },
        ) {
            // The fraction must be set before animatedValue is read below, or the tint and icon
            // choice would use the animator's previous fraction.
            valueAnimator.setCurrentFraction(alpha)
            systemUiController.setSystemBarsColor(
                color = Color.Transparent,
                darkIcons = Color(valueAnimator.animatedValue as Int).value < Color.DarkGray.value
            )
            if (showBackButton) {
                Icon(
                    painter = painterResource(R.drawable.ic_black_left_arrow),
                    contentDescription = stringResource(R.string.cd_back_button),
                    modifier = Modifier.align(Alignment.Center),
                    tint = Color(valueAnimator.animatedValue as Int)
                )
            }
        }
        ThemeText(
            text = title,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.h6,
            modifier = Modifier
                .align(Alignment.Center)
                .alpha(alpha)
        )
    }
}

@Composable
fun ScrollableToolbarPreview() {
    CalrivexTheme {
        // A fresh LazyListState starts at index 0 with offset 0. The preview therefore shows alpha
        // 0: a transparent bar, a visible back circle and a hidden title.
        ScrollableToolbar(
            title = "Very Long long Title to show how it is cutted at then",
            scrollState = LazyListState(),
            showBackButton = true,
            onBackClick = {}
        )
    }
}

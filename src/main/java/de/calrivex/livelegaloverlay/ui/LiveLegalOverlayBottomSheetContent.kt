/*
 * Renders a full-height bottom sheet with a legal notice: a header with a title and close button,
 * a scrolling list holding an image and an HTML description, and a round button pinned to the
 * bottom. The list's scroll state decides the button's role: until the last list item is visible
 * the button scrolls to the end and reads as more info, and after that it calls the accept
 * callback. The button reports its measured height, which sets both the list's bottom padding and
 * the height of a gradient strip over the list. A back press dismisses the sheet only while it is
 * showing.
 */
package de.calrivex.livelegaloverlay.ui

import android.os.Build
import android.text.Html
import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import de.calrivex.coreUi.components.CloseButton
import de.calrivex.coreUi.components.ThemeText
import de.calrivex.coreUi.utils.pxToDp
import de.calrivex.livelegaloverlay.model.LiveLegalData
import de.calrivex.ui.theme.colorTransparentBlack
import de.calrivex.ui.theme.spacing
import de.renmezo.calrivex.R
import kotlinx.coroutines.launch

/**
 * Draws the title in the space left of the close button, centred there, and passes the dismiss
 * callback to that button.
 */
@Composable
private fun Header(onDismissClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(MaterialTheme.spacing.medium),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // With weight 1 and fill set to true, the title takes all width the close button does not
        // use, so centring applies within that leftover width.
        ThemeText(
            modifier = Modifier
                .weight(1f, true)
                .padding(horizontal = MaterialTheme.spacing.small),
            textAlign = TextAlign.Center,
            text = stringResource(R.string.live_legal_overlay_title),
            style = MaterialTheme.typography.subtitle1
        )

        CloseButton(
            onDismissClick,
            iconColor = colorTransparentBlack
        )
    }
}

@Composable
fun LiveLegalOverlayBottomSheetContent(
    data: LiveLegalData,
    isShowing: Boolean,
    onDismissClick: () -> Unit,
    onAcceptClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val cornerRadius = dimensionResource(R.dimen.modal_dialog_background_corner_radius)
    // The screen height in dp sets the sheet height, for example 800 dp times 0.92 gives a 736 dp
    // box.
    val height = LocalConfiguration.current.screenHeightDp.toFloat()
    val scrollState = rememberLazyListState()
    // Holds the button height in pixels, and it starts at zero until the first layout pass, so the
    // first frame pads the list by the bottom margin alone.
    var buttonHeight by remember {
        mutableStateOf(IntSize.Zero.height)
    }
    // derivedStateOf makes readers recompose only when this boolean flips, not on every scroll
    // frame. It is true when the last visible index equals totalItemsCount minus one; with the two
    // items below that is index 1, the trailing spacer. With no visible items it is false.
    val isScrolledToEnd by remember {
        derivedStateOf {
            val layoutInfo = scrollState.layoutInfo
            val visibleItemsInfo = layoutInfo.visibleItemsInfo
            if (visibleItemsInfo.isNotEmpty()) {
                val lastVisibleItem = visibleItemsInfo.last()
                val totalItems = layoutInfo.totalItemsCount
                (lastVisibleItem.index == totalItems - 1)
            } else false
        }
    }
    val coroutineScope = rememberCoroutineScope()

    Box(
        modifier = modifier.height((height * 0.92f).dp)
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .align(Alignment.BottomCenter)
                .clip(RoundedCornerShape(cornerRadius, cornerRadius))
                .background(MaterialTheme.colors.surface),
            verticalArrangement = Arrangement.Top
        ) {
            Header(onDismissClick)
            // The bottom content padding equals the button height plus its bottom margin, so the
            // final item can scroll clear of the button and the gradient that sit over the list.
            LazyColumn(
                modifier = Modifier.padding(horizontal = dimensionResource(R.dimen.live_legal_overlay_horizontal_padding)),
                state = scrollState,
                contentPadding = PaddingValues(
                    bottom = pxToDp(buttonHeight) + dimensionResource(
                        R.dimen.live_legal_overlay_button_bottom_margin
                    )
                ),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                item {
                    Image(
                        painter = painterResource(R.drawable.live_legal_overlay),
                        contentDescription = null,
                        modifier = Modifier.fillMaxWidth()
                    )
                    Spacer(modifier = Modifier.height(dimensionResource(R.dimen.live_legal_overlay_description_top_margin)))
                    // The text is assigned in update, which runs after creation and on every recomposition.
                    AndroidView(
                        factory = { context ->
                            TextView(
                                context
                            ).apply {
                                // LinkMovementMethod lets taps on links in the HTML text open
                                // them, and plain text views do not do this.
                                movementMethod = LinkMovementMethod.getInstance()
                            }
                        },
                        update = { textView ->
                            textView.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                // FROM_HTML_MODE_COMPACT needs API 24 (N), and older devices fall
                                // back to the one-argument overload.
                                Html.fromHtml(data.description, Html.FROM_HTML_MODE_COMPACT)
                            } else {
                                @Suppress("DEPRECATION")
                                Html.fromHtml(data.description)
                            }
                        }
                    )
                }
                // This spacer is the last list item, so its visibility is what isScrolledToEnd
                // tests and what scrollToEnd targets.
                item {
                    Spacer(modifier = Modifier.height(MaterialTheme.spacing.medium))
                }
            }
        }
        // Fades the list content out behind the button
        Box(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .height(
                    pxToDp(buttonHeight) + dimensionResource(
                        R.dimen.live_legal_overlay_button_bottom_margin
                    )
                )
                .background(Brush.verticalGradient(listOf(Color.Transparent, Color.White)))
        )
        // This jumps to index 1, the trailing spacer, with no animation. Once that spacer is
        // visible, isScrolledToEnd turns true and the button switches to accepting.
        val scrollToEnd: () -> Unit = {
            coroutineScope.launch {
                scrollState.scrollToItem(1, 0)
            }
        }
        // The click target is chosen anew on each recomposition, so one tap scrolls and a later
        // tap, made after the end is visible, accepts.
        Button(
            onClick = if (isScrolledToEnd) onAcceptClick else scrollToEnd,
            elevation = ButtonDefaults.elevation(defaultElevation = 0.dp),
            contentPadding = PaddingValues(0.dp),
            shape = CircleShape,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = dimensionResource(R.dimen.live_legal_overlay_button_bottom_margin))
                .onGloballyPositioned {
                    // The size is in pixels and pxToDp converts it for padding. Writing the state
                    // recomposes the list padding and the gradient height whenever the button size
                    // changes.
                    buttonHeight = it.size.height
                },
        ) {
            AnimatedButtonContent(
                isLastItemVisible = isScrolledToEnd,
            )
        }
        // When the sheet is not showing, back presses pass on to other handlers instead of
        // dismissing.
        BackHandler(enabled = isShowing, onDismissClick)
    }
}


/**
 * Swaps the button label between accept and more info. The old label fades out at once over 20 ms.
 * The new label fades in over 20 ms after a 180 ms delay, so the two labels never show together.
 */
@Composable
private fun AnimatedButtonContent(isLastItemVisible: Boolean) {
    AnimatedContent(
        targetState = isLastItemVisible,
        transitionSpec = {
            (fadeIn(
                animationSpec = tween(
                    durationMillis = 20,
                    delayMillis = 180
                )
            )) togetherWith fadeOut(
                animationSpec = tween(
                    durationMillis = 20,
                    delayMillis = 0
                )
            ) using
                    SizeTransform { initialSize, targetSize ->
                        keyframes {
                            // The container size reaches the target size at 200 ms, the same
                            // moment the new label's fade-in ends, so the button finishes resizing
                            // before the new text is fully shown.
                            IntSize(targetSize.width, targetSize.height) at 200
                            durationMillis = 200
                        }
                    }
        },
        content = {
            when (it) {
                // The button reads as accept only once the last list item is visible.
                true -> ThemeText(text = stringResource(R.string.live_legal_overlay_accept))
                false -> ThemeText(text = stringResource(R.string.live_legal_overlay_more_info))
            }
        }
    )
}

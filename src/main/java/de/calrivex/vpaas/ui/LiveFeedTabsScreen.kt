/*
 * Shows a "live now" header with a back arrow above a feed fragment, which is hosted in a fragment
 * container view. The arrow and the system back press both run the caller's callback. Tagging the
 * fragment lets a later visit remove the earlier instance before adding a fresh one. The keyboard
 * is hidden once the screen is disposed.
 */
package de.calrivex.vpaas.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.FragmentManager
import de.renmezo.calrivex.R
import de.calrivex.coreUi.components.ThemeText
import de.calrivex.ui.theme.getSpacing
import io.wondrous.sns.feed2.FeedFragment
import android.view.View

@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun LiveFeedTabsScreen(
    fragmentManager: FragmentManager,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The controller is read here during composition so that the dispose block below can use it.
    val keyboardController = LocalSoftwareKeyboardController.current
    // Hide the keyboard when this screen leaves the composition
    DisposableEffect(key1 = Unit) {
        // With Unit as its key, the effect starts once and is not restarted on recomposition, so
        // this block runs only when the screen leaves the composition.
        onDispose {
            keyboardController?.hide()
        }
    }

    // Handle back button click by triggering our callback
    BackHandler(onBack = onBackClick)

    Column(modifier = modifier, verticalArrangement = Arrangement.Top) {
        Box(modifier = Modifier.fillMaxWidth()) {
            // Modifier order matters here: the outer padding comes before the clip, so that
            // spacing stays outside the circle. The click ripple and the translucent background
            // are drawn inside the clipped circle, and the inner padding enlarges the circle
            // around the arrow.
            Icon(
                painter = painterResource(id = R.drawable.ic_black_left_arrow),
                contentDescription = stringResource(R.string.cd_back_button),
                modifier = Modifier
                    .padding(MaterialTheme.getSpacing().medium)
                    .clip(CircleShape)
                    .clickable {
                        onBackClick.invoke()
                    }
                    .background(Color.Black.copy(alpha = 0.2f))
                    .padding(dimensionResource(R.dimen.vpaas_back_button_padding)),
                tint = Color.White
            )
            // The title is centred in the same box as the arrow, so it stays in the middle
            // whatever the arrow's width.
            ThemeText(
                text = stringResource(R.string.live_now),
                modifier = Modifier.align(Alignment.Center),
                style = MaterialTheme.typography.body1
            )
        }
        AndroidView(
            factory = { context ->
                FragmentContainerView(context).apply {
                    // The transaction below targets this container by its id, so each created view
                    // gets a generated, unique one.
                    id = View.generateViewId()

                    // Add FeedFragment to the tabs container, in place of the one of an earlier visit
                    fragmentManager.beginTransaction()
                        .apply { fragmentManager.findFragmentByTag("LiveFeedTabsFragment")?.let { remove(it) } }
                        .add(id, FeedFragment(), "LiveFeedTabsFragment")
                        .commit()
                }
            },
            modifier = Modifier.fillMaxWidth()
        )
    }
}

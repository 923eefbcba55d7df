package de.calrivex.coreUi.utils

import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.Dp
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner

import de.calrivex.analytics.AnalyticsWrapper
import de.calrivex.analytics.model.EventProperties
import de.calrivex.analytics.model.Screen

import kotlinx.coroutines.launch

import org.koin.compose.koinInject

/**
 * Tracks screen views of [screen] by observing the lifecycle of [lifecycleOwner].
 *
 * @param screen The screen to track.
 * @param map Optional event properties handed to the observer.
 * @param wrapper The analytics wrapper used by the observer, resolved through Koin by default.
 * @param lifecycleOwner The owner whose lifecycle is observed, defaults to [LocalLifecycleOwner].
 */
@Composable
fun ScreenViewTracker(
    screen: Screen,
    map: Map<EventProperties, Any>? = null,
    wrapper: AnalyticsWrapper = koinInject(),
    lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current,
) {
    // Only a new lifecycleOwner restarts this effect. If screen, map or wrapper change, the first
    // observer stays registered.
    DisposableEffect(lifecycleOwner) {
        val observer = ScreenViewObserver(
            wrapper = wrapper,
            screen = screen,
            map = map
        )
        lifecycleOwner.lifecycle.addObserver(observer)
        // Removing the observer when the effect leaves keeps it from tracking a screen that is
        // gone.
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
}

/**
 * "FF0000" becomes "#FF0000" and parses to opaque red. Input that fails the pattern, such as
 * "red", returns the fallback colour.
 */
fun parseHexColor(colorString: String): Color {
    // Checks for "#" anywhere. A "#" that is not first fails the regex below.
    val test = colorString.contains("#")
    val validHexColor = if (test) {
        colorString
    } else {
        "#$colorString"
    }

    val argbPattern = "^#([\\da-fA-F]{6}|[\\da-fA-F]{8})$"
    val argbRegex = argbPattern.toRegex()

    return if (validHexColor.matches(argbRegex)) {
        Color(android.graphics.Color.parseColor(validHexColor))
    } else {
        Color.Unspecified
    }
}

fun SnackbarHostState.launchSnackbar(scope: LifecycleCoroutineScope, message: String) {
    // showSnackbar suspends until the snackbar is dismissed, so it runs in its own coroutine and
    // the caller does not wait.
    scope.launch {
        showSnackbar(
            message = message,
            actionLabel = null,
            duration = SnackbarDuration.Short,
        )
    }
}

/**
 * It only reads a CompositionLocal. At density 3.0, 300 px gives 100 dp.
 */
@Composable
@ReadOnlyComposable
fun pxToDp(px: Int): Dp {
    val density = LocalDensity.current
    return with(density) { px.toDp() }
}

/*
 * Builds the welcome page: a loading overlay wrapping a modal bottom sheet, whose content is a
 * scrolling column with logo, title, a pager of welcome cards with its page indicator, an optional
 * video-app section and a get-started button, with rotated configuration indicators laid over it.
 * The sheet opens and closes only by following the showAppDialog flag of a loaded learn-more
 * state. Its settled values flow back out: reaching Expanded logs a LINKOUT screen and arms a
 * one-slot flag. The next accepted Hidden value clears that flag and calls onDialogClosed. One
 * pager state feeds both the pager and the indicator, so they stay on the same page.
 */
package de.calrivex.onboarding.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import de.calrivex.analytics.AnalyticsWrapper
import de.calrivex.analytics.model.Screen
import de.calrivex.configuration.ui.ConfigurationIndicators
import de.calrivex.configuration.ui.model.ConfigurationIndicatorsViewState
import de.calrivex.core.viewstate.Async
import de.calrivex.coreUi.components.EmptySpace
import de.calrivex.coreUi.components.LoadingScreen
import de.calrivex.coreUi.components.PrimaryButton
import de.calrivex.coreUi.components.ShadowLinePageIndicator
import de.calrivex.coreUi.components.ThemeText
import de.calrivex.coreUi.utils.ScreenViewTracker
import de.calrivex.coreUi.utils.pxToDp
import de.calrivex.onboarding.ui.OnboardingViewState
import de.calrivex.onboarding.ui.VideoAppsInfo
import de.calrivex.onboarding.ui.WelcomeScreenCard
import de.calrivex.ui.theme.Typography
import de.calrivex.ui.theme.colorBlack
import de.calrivex.ui.theme.primaryButton
import de.calrivex.ui.theme.spacing
import de.calrivex.ui.theme.subtitle
import de.calrivex.videoapps.domain.model.VideoApp
import de.calrivex.videoapps.ui.JoynDialog
import de.calrivex.videoapps.ui.VideoAppsSection
import de.calrivex.videoapps.ui.ZappnDialog
import kotlinx.coroutines.launch
import de.renmezo.calrivex.R

@OptIn(ExperimentalMaterialApi::class, ExperimentalPagerApi::class)
@Suppress("LongMethod", "CyclomaticComplexMethod")
@Composable
internal fun WelcomeScreen(
    loadingState: OnboardingViewState.Loading,
    learnMoreState: OnboardingViewState.LearnMore,
    configurationIndicatorsViewState: ConfigurationIndicatorsViewState,
    analyticsWrapper: AnalyticsWrapper,
    app: VideoApp?,
    logInClick: () -> Unit,
    openJoynClick: () -> Unit,
    openZappnClick: () -> Unit,
    onDialogOpen: (app: VideoApp) -> Unit,
    onDialogClosed: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Shared by the HorizontalPager and ShadowLinePageIndicator, so the indicator tracks both the
    // current page and the partial swipe offset.
    val pagerState = rememberPagerState()
    // Whether the sheet has come to rest expanded since it was last hidden.
    val sheetShown = remember { booleanArrayOf(false) }
    // The sheet starts hidden, and confirmValueChange vets each target value before the sheet may
    // settle there.
    val appDialogState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        confirmValueChange = {
            when (it) {
                // Runs whenever the shown sheet is allowed to settle hidden, including swipe-down or
                // scrim tap, so the caller can reset its dialog flag. An opening that is cut short
                // settles hidden too, and reports nothing.
                ModalBottomSheetValue.Hidden -> if (sheetShown[0]) {
                    sheetShown[0] = false
                    onDialogClosed()
                }
                // Rejecting HalfExpanded stops the sheet from resting half open, so it only ever
                // settles Hidden or Expanded.
                ModalBottomSheetValue.HalfExpanded -> return@rememberModalBottomSheetState false
                else -> Unit
            }
            true
        }
    )

    // Keyed on the settled value, so this reruns only when the sheet comes to rest in a new state,
    // not on every drag frame.
    LaunchedEffect(appDialogState.currentValue) {
        if (appDialogState.currentValue == ModalBottomSheetValue.Expanded) {
            // Arms the flag that lets the next accepted Hidden value report onDialogClosed exactly
            // once.
            sheetShown[0] = true
            analyticsWrapper.logScreen(Screen.LINKOUT, null)
        }
    }

    // Scope tied to WelcomeScreen's composition, used to launch the sheet's suspend show and hide
    // calls.
    val scope = rememberCoroutineScope()
    val cornerRadius = dimensionResource(R.dimen.modal_dialog_background_corner_radius)

    ScreenViewTracker(Screen.WELCOME)
    // The sheet and page are composed as the LoadingScreen content, which receives visible as true
    // only while loadingState.ignore is Async.Loading.
    LoadingScreen(visible = loadingState.ignore is Async.Loading) {
        ModalBottomSheetLayout(
            sheetContent = {
                if (learnMoreState.videoAppsInfo is Async.Success<VideoAppsInfo>) {
                    // Read only after the Success check, so the sheet never touches video-app data
                    // that is still loading or has failed.
                    val videoAppsInfo = learnMoreState.videoAppsInfo.value

                    // With no app chosen, the sheet gets an empty placeholder, so opening it shows
                    // no dialog.
                    if (app != null) {
                        val title = stringResource(R.string.looking_for_favourite_shows)
                        val notAvailableLabel =
                            stringResource(R.string.full_and_favourite_shows_on_app, stringResource(app.appNameRes))
                        // Only JOYN and ZAPPN have a dialog. Any other VideoApp value leaves the
                        // sheet content empty.
                        when (app) {
                            VideoApp.JOYN -> JoynDialog(title, notAvailableLabel, appDialogState, openJoynClick, onDialogClosed)
                            VideoApp.ZAPPN -> ZappnDialog(title, notAvailableLabel, appDialogState, openZappnClick, onDialogClosed)
                            else -> Unit
                        }
                    } else {
                        EmptySpace()
                    }

                    // Animations run in the screen scope so they are not cancelled when the key changes
                    LaunchedEffect(videoAppsInfo.showAppDialog) {
                        // The effect reruns only when the flag flips. If the user swipes the sheet
                        // closed while the flag stays true, it does not reopen until the flag
                        // turns false and then true again.
                        if (videoAppsInfo.showAppDialog) {
                            scope.launch { appDialogState.show() }
                        } else {
                            scope.launch { appDialogState.hide() }
                        }
                    }
                } else {
                    EmptySpace()
                }
            },
            sheetState = appDialogState,
            sheetShape = RoundedCornerShape(topStart = cornerRadius, topEnd = cornerRadius),
            sheetBackgroundColor = colorBlack
        ) {
            // Scroll state lets the whole page scroll when its content is taller than the screen.
            val scrollState = rememberScrollState()

            Column(
                modifier = modifier
                    .fillMaxSize()
                    .verticalScroll(scrollState),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top
            ) {
                // Fixed top margin comes before the first weighted spacer, so the logo keeps at
                // least this gap from the top.
                Spacer(Modifier.height(dimensionResource(id = R.dimen.welcome_screen_icon_top_margin)))
                Spacer(Modifier.weight(1f, true))
                Image(
                    painter = painterResource(id = R.drawable.joyn_me_logo_color),
                    contentDescription = null,
                    modifier = Modifier.size(dimensionResource(id = R.dimen.welcome_screen_logo_size))
                )
                Spacer(Modifier.height(dimensionResource(id = R.dimen.welcome_screen_title_top_margin)))
                ThemeText(
                    text = stringResource(R.string.welcome_to_the_app),
                    modifier = Modifier.padding(horizontal = MaterialTheme.spacing.medium),
                    textAlign = TextAlign.Center,
                    style = Typography.h1
                )
                Spacer(Modifier.height(dimensionResource(id = R.dimen.welcome_screen_subtitle_top_margin)))
                ThemeText(
                    text = stringResource(R.string.what_is_new),
                    style = Typography.subtitle
                )
                Spacer(Modifier.height(dimensionResource(id = R.dimen.welcome_screen_cards_top_margin)))
                // One page per WelcomeScreenCard entry, each showing the entry at its index.
                // Horizontal content padding lets neighbouring cards peek in at the sides.
                HorizontalPager(
                    count = WelcomeScreenCard.values().size,
                    state = pagerState,
                    contentPadding = PaddingValues(horizontal = dimensionResource(id = R.dimen.welcome_screen_view_pager_padding)),
                    userScrollEnabled = true
                ) { page ->
                    WelcomeCard(cardData = WelcomeScreenCard.values()[page])
                }
                Spacer(Modifier.height(dimensionResource(id = R.dimen.welcome_screen_page_indicator_top_margin)))
                // Uses the same entry count as the pager, so the number of indicator segments
                // always matches the number of pages.
                ShadowLinePageIndicator(
                    pageCount = WelcomeScreenCard.values().size,
                    currentPage = pagerState.currentPage,
                    offset = pagerState.currentPageOffset,
                    height = MaterialTheme.spacing.small,
                    spacing = MaterialTheme.spacing.medium
                )

                Spacer(Modifier.height(dimensionResource(id = R.dimen.welcome_screen_favourite_shows_top_margin)))
                Spacer(Modifier.weight(1f, true))
                if (learnMoreState.videoAppsInfo is Async.Success<VideoAppsInfo>) {
                    // Shown only when video-app info has loaded and an app is set. The click
                    // passes that app to onDialogOpen. In this file the sheet itself opens only
                    // when showAppDialog becomes true.
                    app?.let { selectedApp ->
                        VideoAppsSection(
                            onButtonClicked = { onDialogOpen(selectedApp) },
                            modifier = Modifier.padding(horizontal = dimensionResource(id = R.dimen.welcome_screen_favourite_shows_side_margin))
                        )
                    }
                }

                Spacer(Modifier.height(dimensionResource(id = R.dimen.welcome_screen_button_top_margin)))
                Spacer(Modifier.weight(1f, true))
                // Always enabled; tapping it only forwards to logInClick.
                PrimaryButton(
                    textId = R.string.get_started,
                    enabled = true,
                    style = Typography.primaryButton,
                    buttonPadding = PaddingValues(
                        horizontal = dimensionResource(id = R.dimen.welcome_screen_button_horizontal_padding),
                        vertical = MaterialTheme.spacing.medium
                    ),
                    onClick = logInClick
                )
                Spacer(Modifier.weight(1f, true))
                Spacer(Modifier.height(dimensionResource(id = R.dimen.welcome_screen_button_bottom_margin)))
            }
            // Composed after the column inside the sheet layout's content, with its own full-size
            // Box, so the indicators sit over the page.
            Indicators(configurationIndicatorsViewState)
        }
    }
}

@Composable
internal fun Indicators(state: ConfigurationIndicatorsViewState) {
    // Holds the indicators' unrotated layout size. It starts at zero, so the first frame uses a
    // zero offset until positioning reports the real size and triggers recomposition.
    var size by remember { mutableStateOf(IntSize.Zero) }
    Box(modifier = Modifier.fillMaxSize()) {
        ConfigurationIndicators(
            state,
            modifier = Modifier
                .onGloballyPositioned { size = it.size }
                .offset(pxToDp(-(size.width - size.height) / 2), 0.dp)
                .rotate(90f)
                .align(Alignment.Center)
        )
    }
}

/*
 * Renders a profile header whose background is a vertical gradient, with a user data section on
 * top once the data has loaded. The gradient's lower color comes from the dominant color of the
 * user's background bitmap, found asynchronously by Palette, or else from the hex avatar color, or
 * else from the theme's primary color. That color lives in remembered state, so a Palette result
 * that arrives later recomposes the gradient. UserUserDataSection stacks the avatar, the nickname,
 * the e-mail and, for adults only, the balances and the get-credits button, which invokes the
 * callback passed down from ProfileUserData.
 */
package de.calrivex.profile.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.palette.graphics.Palette

import de.calrivex.core.viewstate.Async
import de.calrivex.coreUi.components.ThemeText
import de.calrivex.coreUi.utils.parseHexColor
import de.calrivex.profile.ui.viewstate.ProfileViewState
import de.calrivex.profile.ui.viewstate.UserDataModel
import de.calrivex.ui.theme.AppTheme
import de.calrivex.ui.theme.Theme
import de.calrivex.ui.theme.spacing

import de.renmezo.calrivex.R

@Composable
fun ProfileUserData(
    userData: ProfileViewState.UserData,
    onGetCreditsButtonClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Holds the gradient's lower color across recompositions. It is written either by the Palette
    // callback or directly from the hex avatar color, and null means the theme primary is used.
    val avatarColor: MutableState<Color?> = remember {
        mutableStateOf(null)
    }
    // Only loaded data can supply a color; in every other state the stored value is left as it is.
    if (userData.userData is Async.Success) {
        val data = userData.userData.value
        // Take the dominant color of the background bitmap; without a bitmap use the avatar color.
        val backgroundImageTask = data.backgroundBitmap
            ?.let { bitmap ->
                Palette
                    .Builder(bitmap)
                    .generate { palette ->
                        avatarColor.value = palette?.dominantSwatch?.let {
                            // A palette without a dominant swatch yields null, so the gradient
                            // falls back to the primary color.
                            Color(it.rgb)
                        }
                    }
            }
        // A null task means there was no bitmap. In that case a null hex color also stores null
        // rather than keeping an earlier color.
        if (backgroundImageTask == null) {
            avatarColor.value = data.avatarColor?.let {
                parseHexColor(it)
            }
        }
    }
    val backgroundGradientStart = Theme.colors.primary
    val backgroundGradientEnd = avatarColor.value ?: Theme.colors.primary
    // The top is primary at 35% alpha and the bottom is the chosen color. With no color, both ends
    // are primary, so only the top is translucent.
    val backgroundGradient = Brush.verticalGradient(
        colors = listOf(
            backgroundGradientStart.copy(
                alpha = 0.35f,
            ),
            backgroundGradientEnd,
        ),
    )
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(brush = backgroundGradient),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Fail, Loading and Uninitialized all render the same centered spinner in a box with a
        // fixed height taken from a resource.
        when (userData.userData) {
            is Async.Success -> UserUserDataSection(
                userData = userData.userData.value,
                onGetCreditsButtonClick = onGetCreditsButtonClick,
            )
            is Async.Fail,
            Async.Loading,
            Async.Uninitialized,
            -> Box(
                modifier = Modifier
                    .fillMaxSize()
                    .height(
                        dimensionResource(
                            id = R.dimen.profile_user_loading_height,
                        ),
                    ),
            ) {
                CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.Center),
                    color = Theme.colors.secondary,
                )
            }
        }
    }
}

@Composable
fun UserUserDataSection(
    userData: UserDataModel,
    onGetCreditsButtonClick: () -> Unit,
) {
    Spacer(Modifier.height(MaterialTheme.spacing.large))
    // The nickname's first letter, or the e-mail's if there is no nickname.
    val initial = userData.nickname
        ?.takeIf { nickname -> nickname.isNotEmpty() }
        ?.first()
        ?: userData.email.first()
    // An empty string is treated like null. For example, avatarColor "" falls back to
    // Theme.colors.primary instead of being passed to parseHexColor.
    val avatarColor = userData.avatarColor
        ?.takeIf { avatarColor -> avatarColor.isNotEmpty() }
        ?.let { avatarColor -> parseHexColor(avatarColor) }
        ?: Theme.colors.primary
    ProfilePicture(
        imageUrl = userData.imageUrl,
        initial = initial,
        backgroundColor = avatarColor,
        false,
    )
    Spacer(Modifier.height(MaterialTheme.spacing.medium))
    // Only null is checked here, so an empty nickname still renders an empty text, although the
    // initial above skips it.
    if (userData.nickname != null) {
        ThemeText(
            text = userData.nickname,
            style = MaterialTheme.typography.subtitle1,
        )
    }
    Spacer(Modifier.height(MaterialTheme.spacing.small))
    ThemeText(
        text = userData.email,
        style = MaterialTheme.typography.body2,
    )
    // The diamond and credit balances and the get-credits button appear only when isAdult is true.
    if (userData.isAdult) {
        Spacer(Modifier.height(MaterialTheme.spacing.large))
        Row(
            modifier = Modifier.padding(horizontal = MaterialTheme.spacing.medium),
            horizontalArrangement = Arrangement.spacedBy(space = MaterialTheme.spacing.medium),
            verticalAlignment = Alignment.Top,
        ) {
            BalanceItem(
                icon = R.drawable.ic_diamant,
                amount = userData.diamondBalance,
                currency = stringResource(id = R.string.diamonds),
            )
            BalanceItem(
                icon = R.drawable.ic_credits,
                amount = userData.creditBalance,
                currency = stringResource(id = R.string.credits),
            )
        }
        GetCreditsButton(
            onGetCreditsButtonClick = onGetCreditsButtonClick,
            modifier = Modifier.padding(vertical = dimensionResource(R.dimen.profile_get_credits_button_vertical_padding)),
        )
    }
    // Leaves a fixed 56dp of space below the content, whatever the adult state.
    Spacer(Modifier.height(56.dp))
}

@Preview
@Composable
private fun UserUserDataSectionPreview() {
    // With this data, the initial is 'n' from "nickname", the avatar background is the theme
    // primary because avatarColor is null, and the adult-only balances and button are shown.
    AppTheme {
        UserUserDataSection(
            userData = UserDataModel(
                creditBalance = 100,
                diamondBalance = 1,
                imageUrl = null,
                backgroundBitmap = null,
                nickname = "nickname",
                name = "name",
                email = "email",
                isAdult = true,
                avatarColor = null,
            ),
            onGetCreditsButtonClick = {},
        )
    }
}

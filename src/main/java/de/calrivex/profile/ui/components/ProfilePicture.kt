package de.calrivex.profile.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import coil.compose.AsyncImage
import de.renmezo.calrivex.R
import de.calrivex.coreUi.userAvatar.UserAvatar
import de.calrivex.ui.theme.AppTheme
import de.calrivex.ui.theme.Theme
import de.calrivex.ui.theme.spacing

/**
 * Profile avatar with an optional edit overlay.
 *
 * When [imageUrl] is blank, [initial] is shown in an [UserAvatar] with [backgroundColor].
 * When [isEditable] is true, a small edit button (pen) is drawn bottom-end; [onEditClick] handles the tap.
 *
 * @param imageUrl Image URL; if null/blank, the avatar initial is used instead.
 * @param initial Character used for avatar fallback.
 * @param backgroundColor Background color for the avatar when falling back to initial.
 * @param isEditable Whether to show the edit overlay button.
 * @param modifier Modifier applied to the root avatar container.
 * @param onEditClick Click handler for the edit overlay button.
 * @param size Avatar size (default uses design token).
 * @param textSize Text size for initial (default uses design token).
 * @param editOffset Offset for the edit button from the bottom-end corner.
 */
@Composable
fun ProfilePicture(
    imageUrl: String?,
    initial: Char,
    backgroundColor: Color,
    isEditable: Boolean,
    modifier: Modifier = Modifier,
    onEditClick: () -> Unit = {},
    size: Dp = dimensionResource(id = R.dimen.profile_user_avatar_size),
    textSize: TextUnit = with(LocalDensity.current) {
        // dimensionResource yields Dp, so it is turned into sp with the current density; this lets
        // the initial's text size come from a dimen resource.
        dimensionResource(id = R.dimen.profile_user_avatar_text_size).toSp()
    },
    editOffset: Dp = MaterialTheme.spacing.small,
) {
    Box(
        modifier = modifier,
    ) {
        // Null, empty and whitespace-only URLs all count as missing and fall back to the initial.
        if (imageUrl.isNullOrBlank().not()) {
            // Crop fills the whole square before clipping, so non-square images leave no empty
            // edges inside the circle.
            AsyncImage(
                model = imageUrl,
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier
                    .size(size)
                    .clip(CircleShape)
            )
        } else {
            // Both branches use the same size, so the unsized Box wraps to the avatar and
            // BottomEnd is always the avatar's corner.
            UserAvatar(
                initial = initial,
                backgroundColor = backgroundColor,
                fontSize = textSize,
                modifier = Modifier.size(size)
            )
        }

        if (isEditable) {
            // Modifier order builds two nested circles. The outer surface-coloured ring sets the
            // button apart from the avatar. Only the inner circle, placed after the first padding,
            // reacts to taps. Its ripple is clipped to a circle. The positive offset pushes the
            // button right and down, past the avatar's bottom-end corner.
            Icon(
                painter = painterResource(R.drawable.ic_pen),
                contentDescription = stringResource(R.string.cd_change_avatar),
                tint = Theme.colors.iconTint,
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .offset(editOffset, editOffset)
                    .clip(CircleShape)
                    .background(Theme.colors.surface)
                    .padding(MaterialTheme.spacing.small)
                    .clip(CircleShape)
                    .clickable { onEditClick() }
                    .background(Theme.colors.primary)
                    .padding(MaterialTheme.spacing.small)
                    .clip(CircleShape)
            )
        }
    }
}

/**
 * Preview for [ProfilePicture] (editable state).
 */
@Preview
@Composable
fun ProfilePicturePreview() {
    // A null URL exercises the initial fallback together with the edit button.
    AppTheme {
        ProfilePicture(
            imageUrl = null,
            initial = 'A',
            backgroundColor = Color.Green,
            isEditable = true,
        )
    }
}

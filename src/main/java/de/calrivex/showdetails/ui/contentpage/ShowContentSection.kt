/*
 * Renders a collapsible section whose header row toggles a local `visible` flag on tap. That flag
 * drives two things at once: the body text expands or collapses through AnimatedVisibility, and
 * the plus icon turns 45 degrees. The flag lives only in this composition, so each section starts
 * collapsed and resets if it leaves composition. An optional thin divider is drawn under the
 * section.
 */
package de.calrivex.showdetails.ui.contentpage

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import de.calrivex.showdetails.ui.ContentSection
import de.calrivex.ui.theme.Theme
import de.calrivex.ui.theme.body
import de.calrivex.ui.theme.spacing
import de.calrivex.ui.theme.typography
import de.renmezo.calrivex.R

@Composable
fun ShowContentSection(contentSection: ContentSection, modifier: Modifier = Modifier, showDivider: Boolean = true) {
    // The flag starts false, so every section is collapsed when it first appears; `remember`
    // without a key keeps the flag across recompositions but not when this call leaves
    // composition.
    var visible by remember { mutableStateOf(false) }
    // The icon animates between 0 and 45 degrees over 100 ms. A toggle during a running animation
    // retargets from the current angle rather than jumping.
    val rotation by animateFloatAsState(
        targetValue = if (visible) 45f else 0f,
        animationSpec = tween(easing = FastOutLinearInEasing, durationMillis = 100, delayMillis = 0),
    )
    Column(modifier = modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top) {
        // `clickable` comes before `padding` in the chain, so the padded area is also part of the
        // tap target.
        Row(
            modifier = Modifier
                .clickable(
                    enabled = true,
                    onClick = { visible = !visible },
                )
                .padding(MaterialTheme.spacing.medium),
        ) {
            // `weight(1f)` gives the title all width left after the spacer and icon, so a long
            // title wraps instead of pushing the icon out of the row.
            Text(contentSection.title, modifier = Modifier.weight(1f), style = MaterialTheme.typography.subtitle1)
            // The spacer has no size of its own, so padding on every side makes it twice
            // `spacing.small` wide.
            Spacer(modifier = Modifier.padding(MaterialTheme.spacing.small))
            // The icon is decorative (null description). A plus turned 45 degrees when expanded
            // reads as a close mark.
            Icon(
                painter = painterResource(id = R.drawable.ic_white_plus),
                contentDescription = null,
                modifier = Modifier
                    .size(dimensionResource(id = R.dimen.content_page_close_icon_size))
                    .rotate(rotation),
                tint = Theme.colors.iconTint,
            )
        }

        // The body text enters and leaves with AnimatedVisibility's default fade plus
        // expand/shrink.
        AnimatedVisibility(visible) {
            Text(
                contentSection.text,
                modifier = Modifier
                    .padding(horizontal = MaterialTheme.spacing.medium)
                    .padding(bottom = MaterialTheme.spacing.medium),
                style = typography.body,
            )
        }

        if (showDivider) {
            // The 1 dp height and full width are set first, then the horizontal padding, then the
            // background. The background is drawn only inside the padding, so the line is inset by
            // `spacing.medium` at both ends.
            Box(
                modifier = Modifier
                    .height(height = 1.dp)
                    .fillMaxWidth()
                    .padding(horizontal = MaterialTheme.spacing.medium)
                    .background(Theme.colors.border),
            )
        }
    }
}

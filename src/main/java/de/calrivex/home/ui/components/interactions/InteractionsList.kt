/*
 * Shows a horizontally scrolling row that snaps to items. The row holds an optional EpgItem card,
 * then one interaction preview per view state, then one card per character. Interaction and
 * character cards get 80% of the screen width. Spacing between items and the side padding both use
 * the theme's medium spacing. Votes go through votingActions, and a tap on a character reports its
 * id and context id through onCharacterClick.
 */
package de.calrivex.home.ui.components.interactions

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import dev.chrisbanes.snapper.ExperimentalSnapperApi
import dev.chrisbanes.snapper.rememberSnapperFlingBehavior
import de.calrivex.character.ui.CharacterPreview
import de.calrivex.character.ui.components.CharacterPreviewItem
import de.calrivex.home.ui.components.epg.EpgItem
import de.calrivex.home.ui.model.VideoAppState
import de.calrivex.interactions.ui.components.InteractionPreviewItem
import de.calrivex.interactions.ui.model.VotingActions
import de.calrivex.interactions.ui.viewstate.InteractionPreviewViewState
import de.calrivex.ui.theme.spacing

@OptIn(ExperimentalSnapperApi::class)
@Composable
internal fun InteractionsList(
    interactionPreviewItems: List<InteractionPreviewViewState>,
    characters: List<CharacterPreview>,
    votingActions: VotingActions,
    videoAppState: VideoAppState,
    onCharacterClick: (String, String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The row and the fling behavior share this state, so snapping works on the items the row
    // actually shows.
    val listState = rememberLazyListState()
    // Example: a fling that starts at index 3 and aims at index 7 is clamped to 4.
    val snapperFlingBehavior = rememberSnapperFlingBehavior(
        listState,
        // A fling moves at most one item away from the start item
        snapIndex = { _, startIndex, targetIndex ->
            targetIndex.coerceIn(startIndex - 1, startIndex + 1)
        }
    )

    // The width is computed in dp from the current configuration, so a 400dp-wide screen gives
    // 320dp cards. The EpgItem card does not use this width.
    val screenWidth = LocalConfiguration.current.screenWidthDp * 0.8f
    val width = screenWidth.dp
    val padding = MaterialTheme.spacing.medium

    LazyRow(
        state = listState,
        horizontalArrangement = Arrangement.spacedBy(padding),
        contentPadding = PaddingValues(horizontal = padding),
        flingBehavior = snapperFlingBehavior,
        modifier = modifier,
    ) {
        // When showDeepLinkInfo is present, the EpgItem takes index 0 and every later item moves
        // up one index, and so do the snap indices.
        videoAppState.showDeepLinkInfo?.let { epgItemViewData ->
            item {
                EpgItem(
                    showDeepLinkInfo = epgItemViewData,
                    onVideoAppButtonClicked = { videoAppState.onVideoAppButtonClicked(epgItemViewData) }
                )
            }
        }

        // These items are added by count without keys, so the row identifies them only by their
        // position.
        items(count = interactionPreviewItems.size) { index ->
            InteractionPreviewItem(
                interactionPreviewViewState = interactionPreviewItems[index],
                votingActions = votingActions,
                modifier = Modifier.width(width)
            )
        }
        if (characters.isNotEmpty()) {
            // Characters always come after every interaction preview. A click passes the id first
            // and the contextId second, the order onCharacterClick receives them.
            items(items = characters) { currentCharacter ->
                CharacterPreviewItem(
                    maskName = currentCharacter.maskName,
                    imageUrl = currentCharacter.imageUrl,
                    actorName = currentCharacter.characterName,
                    onClick = { onCharacterClick(currentCharacter.id, currentCharacter.contextId) },
                    modifier = Modifier.width(width)
                )
            }
        }
    }
}

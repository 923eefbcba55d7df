/*
 * Fragment that shows a show's talent interactions in a two-column Compose grid, driven by the
 * TalentsState slice of the view model's state flow. A separate coroutine collects one-off view
 * events, and an invalid show ID closes the screen. While loading, the grid shows shimmer
 * placeholders. Once loaded, it shows one card per interaction. Tapping a card stores its
 * interaction link in composition state, which opens a VotingDialog over the screen until the
 * dialog clears that state again.
 */
package de.calrivex.talentoverview.ui

import de.calrivex.interactions.ui.viewstate.InteractionStatus
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import com.valentinilk.shimmer.shimmer
import de.calrivex.core.viewstate.Async
import de.calrivex.coreUi.components.ThemeText
import de.calrivex.home.ui.components.interactions.VotingDialog
import de.calrivex.home.ui.components.lane.TalentInteractionCard
import de.calrivex.ui.theme.Theme
import de.calrivex.ui.theme.AppTheme
import de.calrivex.ui.theme.spacing
import de.renmezo.eve_core.voting.InteractionLink
import de.renmezo.calrivex.R
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import de.calrivex.ui.theme.body

internal class TalentOverviewFragment : Fragment() {
    /**
     * Koin creates the view model lazily on first access and passes the parameters built here to
     * the module's `(showId: String)` definition.
     */
    private val viewModel: TalentOverviewViewModel by viewModel {
        // Without a show ID the exception itself is passed as the parameter.
        val showId = requireArguments().getString(SHOW_ID_ARGUMENT_KEY) ?: IllegalStateException("Missing Show ID")
        parametersOf(showId)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The coroutine runs in the fragment's scope, but repeatOnLifecycle ties collection to the
        // view's lifecycle. Collection stops when the view drops below STARTED and restarts from
        // scratch each time it is started again.
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.eventFlow.collect {
                    when (it) {
                        // The when is exhaustive over the sealed event type. Adding an event
                        // subclass requires a branch here.
                        TalentOverviewViewEvent.InvalidShowId -> findNavController().popBackStack()
                    }
                }
            }
        }
        // The fragment's whole UI is this ComposeView, built anew each time the view is created.
        return ComposeView(requireContext()).apply {
            // The composition is disposed with the fragment's view rather than with the fragment,
            // so it matches the view's shorter lifetime.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                // Only the TalentsState part of the state is observed. A default-constructed
                // TalentsState is shown until the flow emits, so the first frame already has a
                // value.
                val state = viewModel.stateFlowOf(TalentOverviewViewState.TalentsState::class)
                    .collectAsState(initial = TalentOverviewViewState.TalentsState()).value

                AppTheme {
                    TalentDetailsScreen(state)
                }
            }
        }
    }

    @Composable
    private fun TalentDetailsScreen(state: TalentOverviewViewState.TalentsState) {
        // Null means no dialog is open. A card click sets the link, and the dialog's dismiss
        // callback sets it back to null. rememberSaveable keeps the selection beyond a single
        // composition.
        var votingInteractionLink: InteractionLink? by rememberSaveable { mutableStateOf(null) }
        // The Box lets the dialog below be layered over the header and grid column.
        Box(modifier = Modifier.fillMaxSize()) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .safeDrawingPadding()
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(MaterialTheme.spacing.medium),
                ) {
                    // The back arrow pops the back stack, the same action taken for an invalid
                    // show ID. The ripple is unbounded because the icon has no container.
                    Icon(
                        painter = painterResource(id = R.drawable.ic_black_left_arrow),
                        contentDescription = stringResource(R.string.cd_back_button),
                        modifier = Modifier.clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = ripple(bounded = false),
                            onClick = { findNavController().popBackStack() }
                        )
                    )
                    // A weight of 1 makes the title fill all space left in the row after the
                    // arrow.
                    ThemeText(
                        text = stringResource(R.string.news_from_the_talents),
                        modifier = Modifier.weight(1f),
                        textAlign = TextAlign.Start,
                        style = MaterialTheme.typography.h6
                    )
                }
                // Only the Async state of the talents picks the content below the header.
                // Uninitialized draws nothing there.
                when (val talents = state.talents) {
                    Async.Uninitialized -> Unit
                    Async.Loading -> InteractionGrid {
                        // Eight placeholders fill four rows of the two-column grid.
                        repeat(8) {
                            item {
                                TalentInteractionLoadingItem(
                                    height = dimensionResource(id = R.dimen.lane_interaction_size)
                                )
                            }
                        }
                    }
                    is Async.Fail -> TODO()
                    is Async.Success -> InteractionGrid {
                        // Full-width first row
                        item(span = { GridItemSpan(2) }) { Spacer(modifier = Modifier.fillMaxWidth()) }
                        // The Success branch first adds an empty item spanning both columns, so
                        // the cards start on the second row, one content-padding gap lower. For
                        // each interaction, a "new" label is passed only if its interaction state
                        // exists and has status NEW, otherwise null. A click stores the link the
                        // card reports, which opens the dialog.
                        items(talents.value) { interaction ->
                            TalentInteractionCard(
                                imageUrl = interaction.voting.entryPoint.imageUrl,
                                name = interaction.voting.entryPoint.label,
                                openImmediately = interaction.openImmediately,
                                newIndicatorLabel = interaction.interactionIndicatorViewState.interactionState
                                    ?.takeIf { it.status == InteractionStatus.NEW }?.description,
                                interactionLink = interaction.voting.interactionLink,
                                onInteractionClick = { votingInteractionLink = it },
                                cardWidth = dimensionResource(id = R.dimen.lane_interaction_size),
                            )
                        }
                    }
                }
            }
            // The dialog is composed only while a link is selected, and its dismiss callback
            // clears the selection to close it.
            votingInteractionLink?.let { link -> VotingDialog(link, { votingInteractionLink = null }) }
        }
    }

    /**
     * Both the loading and success states use this grid: two fixed columns, with the same medium
     * spacing for outer padding and for row and column gaps.
     */
    @Composable
    private fun InteractionGrid(content: LazyGridScope.() -> Unit) {
        val gridSpacing = MaterialTheme.spacing.medium
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            contentPadding = PaddingValues(gridSpacing),
            verticalArrangement = Arrangement.spacedBy(gridSpacing),
            horizontalArrangement = Arrangement.spacedBy(gridSpacing),
            content = content
        )
    }

    /**
     * A square placeholder sized from the lane interaction dimension. The order of the modifiers
     * decides which background layer the shimmer effect covers, so reordering them changes how the
     * placeholder looks.
     */
    @Composable
    private fun TalentInteractionLoadingItem(height: Dp) {
        Box(
            modifier = Modifier
                .aspectRatio(1f)
                .height(height)
                .background(Theme.colors.shimmer, MaterialTheme.shapes.medium)
                .shimmer()
                .background(Theme.colors.surface, MaterialTheme.shapes.medium)
        )
    }

    // Grid item with the centered community description text
    fun LazyGridScope.communityDescription() {
        item {
            ThemeText(
                text = stringResource(id = R.string.community_description),
                modifier = Modifier.padding(bottom = MaterialTheme.spacing.small),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.body
            )
        }
    }

    companion object {
        /**
         * The show ID must be placed in the fragment arguments under this key, because the view
         * model parameters read it from there.
         */
        private const val SHOW_ID_ARGUMENT_KEY = "show_id"
    }
}

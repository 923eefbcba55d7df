/*
 * Hosts the character details screen as a Compose view. The list shows the character header and,
 * once loaded, its interaction sections, with a live interaction bar, a scrolling toolbar and a
 * voting dialog layered on top. The view model is built from the character id and voting context
 * in the fragment arguments. Four state slices arrive from it as separate flows, and an event flow
 * can close the screen. Taps in the list and in the live bar both write one saved InteractionLink,
 * and the voting dialog shows while it is set.
 */
package de.calrivex.character.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.dimensionResource
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import de.calrivex.character.ui.components.CharacterDataItem
import de.calrivex.core.viewstate.Async
import de.calrivex.coreUi.components.NoInternetSnackbar
import de.calrivex.coreUi.components.ScrollableToolbar
import de.calrivex.home.ui.components.interactions.VotingDialog
import de.calrivex.interactions.ui.components.InteractionPreviewItem
import de.calrivex.interactions.ui.model.VotingActions
import de.calrivex.interactions.ui.viewstate.InteractionPreviewViewState
import de.calrivex.liveInteractionBar.ui.LiveInteractionBar
import de.calrivex.liveInteractionBar.ui.backgroundHeight
import de.calrivex.ui.theme.AppTheme
import de.calrivex.ui.theme.spacing
import de.renmezo.eve_core.voting.InteractionLink
import de.renmezo.calrivex.R
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

internal class CharacterFragment : Fragment() {

    /**
     * Both strings come from the fragment arguments, so the fragment must be given a bundle from
     * createArguments, and requireArguments throws if no bundle was set. They are passed to the
     * view model in this order: character id, then voting context.
     */
    private val viewModel: CharacterViewModel by viewModel {
        parametersOf(
            requireArguments().getString(KEY_CHARACTER_ID) ?: IllegalStateException("Missing Character ID"),
            requireArguments().getString(KEY_VOTING_CONTEXT) ?: IllegalStateException("Missing Voting Context"),
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Collects view model events only while the view lifecycle is at least STARTED, and
        // restarts collection each time it returns to that state.
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.eventFlow.collect { event ->
                    if (event == CharacterViewEvent.InvalidCharacterId) {
                        // InvalidCharacterId, the only event type declared, closes the screen by
                        // popping the navigation back stack.
                        findNavController().popBackStack()
                    }
                }
            }
        }

        return ComposeView(requireContext()).apply {
            // Ties disposal of the composition to the fragment's view lifecycle, so it is torn
            // down when the view is destroyed rather than only when it leaves the window.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                // Each slice is collected on its own and starts from its default instance, so the
                // first frame shows Uninitialized data, no bar and no failure until the view model
                // emits.
                val characterState: CharacterViewState.CharacterState = viewModel
                    .stateFlowOf(CharacterViewState.CharacterState::class)
                    .collectAsState(CharacterViewState.CharacterState()).value
                val openVotingFailed: CharacterViewState.OpenVotingFailed = viewModel
                    .stateFlowOf(CharacterViewState.OpenVotingFailed::class)
                    .collectAsState(CharacterViewState.OpenVotingFailed()).value
                val liveVoting: CharacterViewState.LiveVoting by viewModel
                    .stateFlowOf(CharacterViewState.LiveVoting::class)
                    .collectAsState(CharacterViewState.LiveVoting())
                val interactions: CharacterViewState.Interactions by viewModel
                    .stateFlowOf(CharacterViewState.Interactions::class)
                    .collectAsState(CharacterViewState.Interactions())
                AppTheme {
                    CharacterScreen(
                        characterState,
                        interactions,
                        openVotingFailed,
                        liveVoting,
                    )
                }
            }
        }
    }

    /**
     * openVotingFor is the only local state here: list items and the live bar write it, and the
     * voting dialog reads it.
     */
    @Composable
    private fun CharacterScreen(
        characterState: CharacterViewState.CharacterState,
        interactionsViewState: CharacterViewState.Interactions,
        openVotingFailed: CharacterViewState.OpenVotingFailed,
        liveVoting: CharacterViewState.LiveVoting,
    ) {
        val listState = rememberLazyListState()
        // rememberSaveable keeps the open dialog's link across configuration changes, which needs
        // InteractionLink to be storable in a Bundle; null means no dialog.
        val openVotingFor = rememberSaveable { mutableStateOf<InteractionLink?>(null) }

        Box(Modifier.fillMaxSize()) {
            // The inner box lets the live bar align to the bottom over the list.
            Box(Modifier.fillMaxSize()) {
                // Bottom content padding equals the live bar's background height, so the last
                // items can scroll clear of the bar instead of staying under it.
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    state = listState,
                    contentPadding = PaddingValues(
                        bottom = backgroundHeight(liveVoting.interactionBarViewState)
                    ),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The header is always the first item and renders loading, failure or details
                    // itself.
                    item { CharacterDataItem(characterState) }

                    (interactionsViewState.data as? Async.Success)?.let { async ->
                        val onOpenVoting: (InteractionLink) -> Unit = { openVotingFor.value = it }
                        // Sections appear only when interactions data is Async.Success; while it
                        // is uninitialized, loading or failed, the list holds just the header.
                        async.value.sections.forEach { section ->
                            if (section.interactions.isNotEmpty()) {
                                // Only sections with at least one interaction get a title, so an
                                // empty section leaves no lone heading.
                                item {
                                    Text(
                                        text = section.displayName,
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(
                                                start = MaterialTheme.spacing.medium,
                                                top = dimensionResource(id = R.dimen.show_details_lane_title_padding_top),
                                                end = MaterialTheme.spacing.medium,
                                            ),
                                        style = MaterialTheme.typography.body1,
                                    )
                                    Spacer(Modifier.height(MaterialTheme.spacing.medium))
                                }

                                items(section.interactions.size) { index ->
                                    val interaction = section.interactions[index]
                                    // Turns a tap that reports the whole preview state into a link
                                    // by taking state.voting.interactionLink, then opens voting
                                    // like the immediate path does.
                                    val onOpenVotingClick: (InteractionPreviewViewState) -> Unit =
                                        remember(onOpenVoting) {
                                            { state -> onOpenVoting(state.voting.interactionLink) }
                                        }
                                    // Both success paths end in openVotingFor; a failure is
                                    // reported to viewModel.openVotingFailed instead of opening
                                    // the dialog.
                                    val votingActions = VotingActions(
                                        onOpenVotingImmediately = onOpenVoting,
                                        onOpenVotingClick = onOpenVotingClick,
                                        onOpenVotingFail = viewModel::openVotingFailed,
                                    )

                                    InteractionPreviewItem(
                                        interactionPreviewViewState = interaction,
                                        votingActions = votingActions,
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(bottom = MaterialTheme.spacing.large)
                                            .padding(horizontal = MaterialTheme.spacing.medium),
                                    )
                                }
                            }
                        }
                    }
                }
                // The bar is drawn only while the live voting slice has a bar state, and its taps
                // set the same openVotingFor as the list.
                liveVoting.interactionBarViewState?.let { barState ->
                    LiveInteractionBar(
                        viewState = barState,
                        onInteractionClick = remember(openVotingFor) {
                            { link: InteractionLink -> openVotingFor.value = link }
                        },
                        modifier = Modifier.align(Alignment.BottomCenter),
                    )
                }
            }

            // The title stays empty until character data is Async.Success; listState lets the
            // toolbar follow the list's scroll.
            ScrollableToolbar(
                title = characterState.characterData.let { if (it is Async.Success) it.value.name else "" },
                scrollState = listState,
                onBackClick = { findNavController().popBackStack() },
            )

            // Drawn after the toolbar so it sits on top; dismissing clears openVotingFor, which
            // removes the dialog.
            openVotingFor.value?.let { interactionLink ->
                VotingDialog(
                    interactionLink = interactionLink,
                    onDismissRequest = remember(openVotingFor) { { openVotingFor.value = null } },
                )
            }
        }
        // Shown whenever the latest OpenVotingFailed slice has failed set.
        if (openVotingFailed.failed) {
            NoInternetSnackbar()
        }
    }

    companion object {

        /**
         * These keys link createArguments to the view model lambda above, so both sides must use
         * the same names.
         */
        private const val KEY_CHARACTER_ID = "character_id"
        private const val KEY_VOTING_CONTEXT = "voting_context"

        /**
         * Both values are required by the view model lambda.
         */
        fun createArguments(characterId: String, votingContext: String): Bundle = bundleOf(
            KEY_CHARACTER_ID to characterId,
            KEY_VOTING_CONTEXT to votingContext,
        )
    }
}

/*
 * Renders the player's action bar as a FrameLayout holding a horizontal list of menu actions, a
 * cast button and a close button. When attached, it collects the ActionBarViewModel state flow on
 * the main scope and calls render for each emitted state; when detached, it cancels that
 * collection and closes any popup menu left open by the adapter. Rendering maps each
 * ActionMenuItem to ActionMenuItemData, whose click actions dispatch ActionBarAction values back
 * to the same view model, and folds surplus items into a "more" entry when the icon limit is
 * exceeded. The recommendation view model's state is read once per render, not observed, so it
 * only takes effect on the next action bar state.
 */
package de.renmezo.oasisplayer.oasisui.actionbar

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.content.res.getIntOrThrow
import androidx.recyclerview.widget.LinearLayoutManager
import databinding.ActionBarBinding
import de.renmezo.oasisplayer.cast.OasisCast
import de.renmezo.oasisplayer.cast.OasisCastConnectionState
import de.renmezo.oasisplayer.cast.OasisCastNoop
import de.renmezo.oasisplayer.oasisui.OasisUiConfigurationHolder
import de.renmezo.oasisplayer.oasisui.controls.OasisControlsView
import de.renmezo.oasisplayer.oasisui.recommendation.RecommendationViewModel
import de.renmezo.oasisplayer.oasisui.servicelocator.getServiceLocator
import de.renmezo.oasisplayer.utils.Utils
import de.renmezo.calrivex.R
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

/**
 * attrs is kept as a property because render reads the menuType styled attribute from it on every
 * call, not only during construction.
 */
class ActionBarView @JvmOverloads constructor(
    context: Context,
    val attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * render reads this instance's connection state to decide whether the cast button shows, and
     * onAttachedToWindow hands it the button on each attach.
     */
    private val cast: OasisCastNoop = OasisCast.noopInstance
    /**
     * Only the children of this scope are cancelled on detach, never the scope itself, so a later
     * attach can launch a new collection in it.
     */
    private val scope = MainScope()

    private val viewModel: ActionBarViewModel =
        context.getServiceLocator().get(ActionBarViewModel::class.java)
    private val recommendationViewModel: RecommendationViewModel =
        context.getServiceLocator().get(RecommendationViewModel::class.java)
    /**
     * Passing this as the parent inflates the layout straight into this FrameLayout.
     */
    private val binding: ActionBarBinding = ActionBarBinding.inflate(LayoutInflater.from(context), this)

    /**
     * A delegated property, so every read goes through the holder's getValue instead of a value
     * captured at construction.
     */
    private val configuration: OasisControlsView.Configuration by context.getServiceLocator()
        .get(OasisUiConfigurationHolder::class.java)

    /**
     * Created once; render replaces its whole item list rather than editing single entries.
     */
    private val adapter: ActionBarAdapter = ActionBarAdapter()


    init {
        // The close button runs the configured close callback, the one that made it shown.
        binding.closeButton.setOnClickListener {
            viewModel.dispatch(ActionBarAction.Close)
        }

        binding.actionListView.also {
            it.adapter = adapter
            it.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun render(state: ActionBarState) {
        // On a television the whole bar is hidden and render returns before building any items or
        // touching the adapter.
        if (Utils.isTelevision(context)) {
            visibility = View.GONE
            return
        }

            // getIntOrThrow throws if menuType is set neither in attrs nor in the Oasis default
            // style. The value is then used as an index into MenuType.values(), so an integer
            // outside that range also throws.
            val typedArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.ActionBarView,
                0,
                R.style.Oasis
            )
            val menuTypeIndex = typedArray.getIntOrThrow(R.styleable.ActionBarView_menuType)
            typedArray.recycle()
            adapter.menuType = MenuType.values()[menuTypeIndex]

            binding.run {
                visibility = if (state.isVisible) View.VISIBLE else View.GONE

                // A snapshot of the recommendation state. While recommendations are visible, the
                // cast button and the action list are both hidden.
                val recommendationState = recommendationViewModel.stateFlow.value.isVisible

                // For example, a portrait player with showChromecastOnPortrait false hides the
                // button even when a device is available. In fullscreen it shows only when a
                // device is available and no recommendation is visible.
                chromecastButton.visibility =
                    if ((state.isFullscreen || configuration.showChromecastOnPortrait)
                        && cast.state.connectionState != OasisCastConnectionState.NoDeviceAvailable && !recommendationState
                    ) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                actionListView.visibility =
                    if (!recommendationState) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                closeButton.visibility = if (state.showCloseButton) View.VISIBLE else View.GONE
            }

            val resources = context.resources

            fun infoIcon() = ResourcesCompat.getDrawable(resources, R.drawable.ic_info, null)
            fun shareIcon() = ResourcesCompat.getDrawable(resources, R.drawable.ic_share, null)

            fun languageIcon() = ResourcesCompat.getDrawable(resources, R.drawable.ic_language, null)

            fun moreIcon() = ResourcesCompat.getDrawable(resources, R.drawable.ic_more, null)

            fun checkMarkIcon() = ResourcesCompat.getDrawable(resources, R.drawable.ic_icons_check_mark, null)

            fun skipAdIcon() = ResourcesCompat.getDrawable(resources, R.drawable.ic_skip_next, null)

            val newActionData = state.menuItems.map {
                when (it) {
                    ActionMenuItem.AdMenuItem -> ActionMenuItemData(
                        title = resources.getString(R.string.ad_more_info),
                        icon = infoIcon(),
                        clickAction = { viewModel.dispatch(ActionBarAction.Info) }
                    )
                    ActionMenuItem.ShareMenuItem -> ActionMenuItemData(
                        title = resources.getString(R.string.share_button),
                        icon = shareIcon(),
                        clickAction = { viewModel.dispatch(ActionBarAction.Share) }
                    )
                    ActionMenuItem.SkipAdMenuItem -> ActionMenuItemData(
                        title = resources.getString(R.string.ad_skip),
                        icon = skipAdIcon(),
                        clickAction = { viewModel.dispatch(ActionBarAction.SkipAd) }
                    )
                    is ActionMenuItem.AudioTracksMenuItem -> {
                        // If no track matches selectedTrackId, the first track is treated as
                        // selected and gets the check mark. An empty trackList makes trackList[0]
                        // throw.
                        val selectedTrack = it.trackList
                            .firstOrNull { audioTrack -> audioTrack.id == it.selectedTrackId }
                            ?: it.trackList[0]
                        ActionMenuItemData(
                            title = resources.getString(R.string.audio_tracks_menu),
                            icon = languageIcon(),
                            subItems = it.trackList.map { audioTrack ->
                                ActionMenuItemData(
                                    title = audioTrack.id ?: "",
                                    icon = if (audioTrack == selectedTrack) checkMarkIcon() else null,
                                    clickAction = { viewModel.dispatch(ActionBarAction.SelectAudioTrack(audioTrack)) }
                                )
                            },
                            selection = Selection.Text(
                                text = selectedTrack.id ?: "",
                            ),
                        )
                    }
                    is ActionMenuItem.SubtitleMenuItem -> {
                        // A single subtitle becomes one switch entry that dispatches
                        // ToggleSubtitles. Two or more become a submenu with an extra disable
                        // entry.
                        if (it.subtitleList.count() == 1) {
                            val subtitle = it.subtitleList[0]
                            ActionMenuItemData(
                                title = resources.getString(R.string.subtitles),
                                icon = ResourcesCompat.getDrawable(resources, R.drawable.subtitle_button, null),
                                selection = Selection.Switch(it.selectedSubtitleId == subtitle.id),
                                clickAction = { viewModel.dispatch(ActionBarAction.ToggleSubtitles) }
                            )
                        } else {
                            // The disable entry shows the check mark exactly when no subtitle is
                            // selected. Its click dispatches SelectSubtitle(null).
                            val disableTrackCheckMarkIcon =
                                if (it.selectedSubtitleId == null) checkMarkIcon() else null
                            ActionMenuItemData(
                                title = resources.getString(R.string.subtitles),
                                icon = ResourcesCompat.getDrawable(
                                    resources,
                                    if (it.selectedSubtitleId != null) R.drawable.ic_subtitles_on
                                    else R.drawable.ic_subtitles_off,
                                    null
                                ),
                                subItems = it.subtitleList.map { subtitle ->
                                    ActionMenuItemData(
                                        title = subtitle.id ?: "",
                                        icon = if (subtitle.id == it.selectedSubtitleId) checkMarkIcon() else null,
                                        clickAction = { viewModel.dispatch(ActionBarAction.SelectSubtitle(subtitle)) }
                                    )
                                } + ActionMenuItemData(
                                    title = resources.getString(R.string.subtitles_disable),
                                    icon = disableTrackCheckMarkIcon,
                                    clickAction = { viewModel.dispatch(ActionBarAction.SelectSubtitle(null)) }
                                ),
                                selection = it.subtitleList
                                    .firstOrNull { subtitle -> subtitle.id == it.selectedSubtitleId }
                                    ?.let { selectedSubtitle -> Selection.Text(selectedSubtitle.id ?: "") }
                            )
                        }
                    }
                }
            }

            // The adapter's items are replaced and refreshed only when the newly built list is not
            // equal to the current items.
            if (newActionData != adapter.items) {
                var menuLimit = configuration.actionMenuIconLimit

                // if Chromecast button is displayed it needs 1 icon place instead of 1 action menu item
                if (binding.chromecastButton.visibility == View.VISIBLE) {
                    // Example: a limit of 4 with a visible cast button leaves 3 slots. Five menu
                    // items then exceed it, so the first 2 are shown plus "more", which holds all
                    // five as sub-items.
                    menuLimit--
                }

                // Counting state.menuItems gives the same size as newActionData, because map keeps
                // one entry per item.
                if (state.menuItems.count() > menuLimit) {
                    val moreAction =
                        ActionMenuItemData(
                            title = resources.getString(R.string.more_button),
                            icon = moreIcon(),
                            subItems = newActionData
                        )
                    // coerceAtLeast(0) keeps subList in range when menuLimit is 1 or less; in that
                    // case only the "more" entry is shown.
                    adapter.items = newActionData
                        .subList(0, (menuLimit - 1).coerceAtLeast(0)) + moreAction
                } else {
                    adapter.items = newActionData
                }

                adapter.notifyDataSetChanged()
            }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The cast button is set up again on every attach, before state collection begins.
        cast.setUpMediaRouteButton(binding.chromecastButton)
        // MainScope runs the collection on the main thread, where render can change views
        // directly.
        scope.launch {
            viewModel.actionBarStateFlow.collect { state ->
                render(state)
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the state collection started in onAttachedToWindow.
        scope.coroutineContext.cancelChildren()
        // Closes a popup menu still open on the last bound view holder and clears the reference,
        // so the view holder does not keep it after detach.
        adapter.lastViewHolder?.let {
            it.menu?.dismiss()
            it.menu = null
        }
    }
}

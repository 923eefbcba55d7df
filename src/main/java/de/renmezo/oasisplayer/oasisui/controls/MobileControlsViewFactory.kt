/*
 * Builds a new controls view for the requested controls type on the given context, one view class
 * per type, and sizes it to fill its parent.
 */
package de.renmezo.oasisplayer.oasisui.controls

import android.content.Context
import android.view.ViewGroup
import de.renmezo.oasisplayer.oasisui.ad.AdUiView
import de.renmezo.oasisplayer.oasisui.error.ErrorView
import de.renmezo.oasisplayer.oasisui.live.LiveUiView
import de.renmezo.oasisplayer.oasisui.loading.LoadingView
import de.renmezo.oasisplayer.oasisui.radio.AudioUiView
import de.renmezo.oasisplayer.oasisui.recommendation.RecommendationsUiView
import de.renmezo.oasisplayer.oasisui.vod.VodUiView

/**
 * Factory to create the views according to the [OasisControlsView.ControlsType]
 */
class MobileControlsViewFactory: ControlsViewFactory {

    override fun createView(context: Context, controlsType: OasisControlsView.ControlsType): ViewGroup {
        // The when is used as an expression with no else branch, so it must name every controls
        // type; adding a type without a branch here fails to compile.
        return when (controlsType) {
            OasisControlsView.ControlsType.Audio -> AudioUiView(context)
            OasisControlsView.ControlsType.VoD -> VodUiView(context)
            OasisControlsView.ControlsType.Live -> LiveUiView(context)
            OasisControlsView.ControlsType.Ad -> AdUiView(context)
            OasisControlsView.ControlsType.Error -> ErrorView(context)
            OasisControlsView.ControlsType.Loading -> LoadingView(context)
            OasisControlsView.ControlsType.Recommendations -> RecommendationsUiView(context)
        }.apply {
            // Set inside apply, after the when has picked the view, so every type gets the same
            // full-width, full-height layout.
            layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

}

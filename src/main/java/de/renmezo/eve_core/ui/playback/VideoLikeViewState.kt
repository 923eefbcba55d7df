/*
 * A snapshot that VideoLikeView renders. Equality over all three fields skips redundant updates.
 */
package de.renmezo.eve_core.ui.playback

import de.renmezo.eve_core.model.VideoBattleCtaDimensionJson

data class VideoLikeViewState(
    val progress: Int,
    val liked: Boolean,
    val cta: VideoBattleCtaDimensionJson? = null
)

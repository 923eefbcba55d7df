/*
 * Immutable snapshot of a progress value, a liked flag and an optional CTA dimension.
 */
package de.renmezo.eve_core.step.video_box

import de.renmezo.eve_core.model.VideoBattleCtaDimensionJson

internal data class VideoLikeViewState(val progress: Int,
                                      val liked: Boolean,
                                      val cta: VideoBattleCtaDimensionJson? = null)

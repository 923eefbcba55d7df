package io.wondrous.sns.levels.view

import com.meetme.util.android.SurfaceViewHelper

/** Takes the overlay away once its level-up animation has ended. */
fun LevelChangedView.onAnimationEnd() = SurfaceViewHelper.removeFromParent(this)

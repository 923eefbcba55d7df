/*
 * Holds the shared constants that FullscreenToggleView uses: the angle ranges that sort device
 * readings into portrait or landscape, and the immersive system UI flags.
 */
@file:JvmName("FullscreenToggleViewKt")

package de.renmezo.oasisplayer.widget.video

import android.view.View.SYSTEM_UI_FLAG_FULLSCREEN
import android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
import android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
import android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
import android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
import android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
import kotlin.sequences.sequenceOf

/**
 * These are inclusive degree ranges around 0/360 and 180. Gaps such as 31..59 belong to neither
 * set, so those readings cause no change.
 */
val portraitAngles = sequenceOf(0..30, 330..360, 150..210)
/**
 * These ranges are centred on 90 and 270 degrees.
 */
val landscapeAngles = sequenceOf(60..120, 240..300)

// Immersive fullscreen flags for the fullscreen dialog's decor view
internal val defaultSystemUIFlags = (
        SYSTEM_UI_FLAG_LAYOUT_STABLE
                or SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or SYSTEM_UI_FLAG_FULLSCREEN
                or SYSTEM_UI_FLAG_IMMERSIVE_STICKY)

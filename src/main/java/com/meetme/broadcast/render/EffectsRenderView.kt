package com.meetme.broadcast.render

import android.content.Context
import android.view.SurfaceView

/**
 * The local render view when effects are on: the effects renderer draws the camera frames into it.
 */
class EffectsRenderView(context: Context) : SurfaceView(context)

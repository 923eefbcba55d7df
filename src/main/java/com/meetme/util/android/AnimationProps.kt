/*
 * Holds width and height properties for animating a view's layout size. Each setter writes the
 * layout params and then reassigns them so the view lays out again, while reads return the
 * measured size.
 */
package com.meetme.util.android

import android.view.View

object AnimationProps {

    private val WIDTH_PROPERTY = object: IntProperty<View>("width") {

        override fun setIntValue(value: Int, target: View) {
            val params = target.layoutParams
            params.width = value
            target.layoutParams = params
        }

        override fun get(view: View) = view.measuredWidth
    }

    private val HEIGHT_PROPERTY = object: IntProperty<View>("height") {

        override fun setIntValue(value: Int, target: View) {
            val params = target.layoutParams
            params.height = value
            target.layoutParams = params
        }

        override fun get(view: View) = view.measuredHeight
    }
}

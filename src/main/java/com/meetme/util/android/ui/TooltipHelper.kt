/*
 * Tracks which tooltips are on screen so they can be dismissed later. Builders from newBuilder or
 * newBuilderWithId register this helper as their callback. onShown then adds the tooltip to a
 * list, and onHidden or onFailed removes it. dismissAll and dismissById walk that list.
 */
package com.meetme.util.android.ui

import android.view.View
import android.view.ViewGroup
import tooltip.Logger2
import tooltip.Tooltip2
import tooltip.TooltipBuilder
import tooltip.TooltipCallback
import tooltip.TooltipOffsetListener

class TooltipHelper : TooltipCallback {
    /**
     * Holds each tooltip between onShown and onHidden or onFailed. A tooltip shown twice is stored
     * twice, and each remove call drops only one entry.
     */
    private val tooltips = mutableListOf<TooltipOffsetListener>()

    override fun onHidden(tooltitp: TooltipOffsetListener) {
        tooltips.remove(tooltitp)
    }

    override fun onShown(tooltitp: TooltipOffsetListener) {
        tooltips.add(tooltitp)
    }

    override fun onClose(tooltitp: TooltipOffsetListener, fromUser: Boolean, containsTouch: Boolean) {}

    override fun onFailed(tooltitp: TooltipOffsetListener) {
        tooltips.remove(tooltitp)
    }

    /**
     * Setting callback to this is what fills the list. A builder whose callback is later replaced
     * is not tracked.
     */
    fun newBuilder(): TooltipBuilder {
        val builder = TooltipBuilder()
        builder.useDefaults()
        builder.logger = Logger2.DEFAULT
        builder.useDefaults()
        builder.callback = this
        return builder
    }

    fun newBuilderWithId(toolTipId: Int): TooltipBuilder {
        val builder = TooltipBuilder(toolTipId)
        builder.useDefaults()
        builder.logger = Logger2.DEFAULT
        builder.useDefaults()
        builder.callback = this
        return builder
    }

    fun dismissAll() {
        tooltips.forEach { it.dismiss() }
    }

    fun dismissById(id: Int) {
        tooltips.forEach {
            if (it.id == id) {
                it.dismiss()
            }
        }
    }

    companion object {
        @JvmStatic
        fun Tooltip2.addViewWithMargins(windowChild: View, leftMargin: Int, topMargin: Int){
            val layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            layoutParams.topMargin = topMargin
            layoutParams.leftMargin = leftMargin

            // The view is attached only when it has no parent. It then fills the window's root
            // view, offset by the given margins. A tooltip that already has a parent keeps its
            // place, and these margins are ignored.
            if (this is View && parent == null){
                val rootView = windowChild.rootView as ViewGroup
                rootView.addView(this as View, layoutParams)
            }
        }
    }
}

package io.wondrous.sns.util

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface

import androidx.annotation.AttrRes
import androidx.annotation.StyleRes

import androidx.core.content.ContextCompat

import de.renmezo.calrivex.R

import kotlin.properties.Delegates

internal class FeedItemDecorationStyleHelper(context: Context, @AttrRes themeAttr: Int, @StyleRes defaultStyle: Int) {
    var enabled = true
    lateinit var text: String

    /**
     * Reading a notNull property before init assigns it throws IllegalStateException.
     */
    var labelBgStartColor by Delegates.notNull<Int>()
    var labelBgEndColor by Delegates.notNull<Int>()

    var labelWidth by Delegates.notNull<Float>()
    var labelHeight by Delegates.notNull<Float>()
    var labelCornerRadius by Delegates.notNull<Float>()

    var textBottomPadding by Delegates.notNull<Float>()

    val textPaint = Paint().apply {
        style = Paint.Style.FILL
        textAlign = Paint.Align.CENTER
        isAntiAlias = true
    }

    init {
        // Indices refer to the attributes of the SnsLiveFeedCardDecorationStyle styleable
        context.obtainStyledAttributes(
            AttrResolver.resolveResourceId(context, themeAttr, defaultStyle),
            R.styleable.SnsLiveFeedCardDecorationStyle
        ).apply {
            enabled = getBoolean(1, true)
            // A missing string attribute becomes empty text.
            text = (getString(0) ?: "")

            labelCornerRadius = getDimension(8, 0f)
            labelWidth = getDimension(7, 0f)
            labelHeight = getDimension(6, 0f)

            getDrawable(5)

            // Both label background ends fall back to colorPrimary.
            labelBgStartColor = getColor(12, ContextCompat.getColor(context, R.color.colorPrimary))
            labelBgEndColor = getColor(11, ContextCompat.getColor(context, R.color.colorPrimary))

            textPaint.apply {
                color = getColor(10, ContextCompat.getColor(context, R.color.white))
                // The 9f default is a raw pixel size, since getDimension returns pixels.
                textSize = getDimension(2, 9f)
                // The int is a Typeface style; 0 means normal.
                typeface = Typeface.create(Typeface.DEFAULT, getInt(3, 0))
                // This replaces the CENTER set when textPaint was created; a missing or unknown
                // value keeps CENTER.
                textAlign = when (getNonResourceString(9)) {
                    "left" -> Paint.Align.LEFT
                    "right" -> Paint.Align.RIGHT
                    else -> Paint.Align.CENTER
                }
            }
            textBottomPadding = getDimension(4, 0f)
        }.recycle()
    }

    companion object
}

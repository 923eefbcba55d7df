/*
 * Reads a decoration style, resolved from a theme attribute or else a default style, into label
 * size, gradient colors, text, and a text Paint. All reading happens once in init from a
 * TypedArray that is recycled at the end, so afterwards the fields hold plain values. The notNull
 * delegates would throw if read unassigned, but init assigns each one.
 */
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
        context.obtainStyledAttributes(
            AttrResolver.resolveResourceId(context, themeAttr, defaultStyle),
            R.styleable.SnsLiveFeedCardDecorationStyle
        ).apply {
            enabled = getBoolean(R.styleable.SnsLiveFeedCardDecorationStyle_snsDecorationEnabled, true)
            // A missing text attribute becomes an empty string, so the lateinit field is always
            // set.
            text = (getString(R.styleable.SnsLiveFeedCardDecorationStyle_snsDecorationText) ?: "")

            labelCornerRadius = getDimension(R.styleable.SnsLiveFeedCardDecorationStyle_snsDecorationLabelCornerRadius, 0f)
            labelWidth = getDimension(R.styleable.SnsLiveFeedCardDecorationStyle_snsDecorationLabelWidth, 0f)
            labelHeight = getDimension(R.styleable.SnsLiveFeedCardDecorationStyle_snsDecorationLabelHeight, 0f)

            getDrawable(R.styleable.SnsLiveFeedCardDecorationStyle_snsDecorationDrawable)

            // Both gradient ends default to colorPrimary, so an unstyled label is one flat color.
            labelBgStartColor = getColor(R.styleable.SnsLiveFeedCardDecorationStyle_snsDecorationLabelBgStartColor, ContextCompat.getColor(context, R.color.colorPrimary))
            labelBgEndColor = getColor(R.styleable.SnsLiveFeedCardDecorationStyle_snsDecorationLabelBgEndColor, ContextCompat.getColor(context, R.color.colorPrimary))

            textPaint.apply {
                color = getColor(R.styleable.SnsLiveFeedCardDecorationStyle_snsDecorationTextColor, ContextCompat.getColor(context, R.color.white))
                // getDimension returns the 9f fallback unchanged, and Paint treats it as pixels.
                textSize = getDimension(R.styleable.SnsLiveFeedCardDecorationStyle_snsDecorationTextSize, 9f)
                typeface = Typeface.create(Typeface.DEFAULT, getInt(R.styleable.SnsLiveFeedCardDecorationStyle_snsDecorationTextStyle, Typeface.NORMAL))
                // Only the exact raw strings "left" and "right" change alignment; any other value,
                // or none, keeps CENTER.
                textAlign = when (getNonResourceString(R.styleable.SnsLiveFeedCardDecorationStyle_snsDecorationTextAlign)) {
                    "left" -> Paint.Align.LEFT
                    "right" -> Paint.Align.RIGHT
                    else -> Paint.Align.CENTER
                }
            }
            textBottomPadding = getDimension(R.styleable.SnsLiveFeedCardDecorationStyle_snsDecorationTextBottomPadding, 0f)
        }.recycle()
    }

    companion object
}

package io.wondrous.sns.feed2

import android.content.Context
import android.util.SparseArray
import android.util.TypedValue
import android.view.LayoutInflater
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import androidx.appcompat.view.ContextThemeWrapper
import de.renmezo.calrivex.R

/**
 * A feed tab's looks: the theme of its view (the style the host theme names under the tab's
 * attribute, else the tab's card style) and of its cards, and from the view theme the grid's column
 * count, spacing and whether the grid runs to the sides and the top.
 */
class FeedTheme(context: Context?, @AttrRes feedThemeAttr: Int, @StyleRes val cardThemeResId: Int) {

    private val context: Context = requireNotNull(context) { "The feed theme needs the fragment's context" }

    @StyleRes
    val feedViewThemeResId: Int = TypedValue().let { value ->
        if (this.context.theme.resolveAttribute(feedThemeAttr, value, true) && value.resourceId != 0) value.resourceId else cardThemeResId
    }

    /** One inflater per theme id, made on first use. */
    val inflaterCache = SparseArray<LayoutInflater>()

    val spanCount: Int
    val spacing: Int
    val flushToSide: Boolean
    val flushToTop: Boolean

    init {
        val values = themedContext(feedViewThemeResId).obtainStyledAttributes(R.styleable.SnsFeedTheme)
        try {
            spanCount = values.getInteger(R.styleable.SnsFeedTheme_snsFeedColumns, 2)
            spacing = values.getDimensionPixelSize(R.styleable.SnsFeedTheme_snsFeedSpacing, 0)
            flushToSide = values.getBoolean(R.styleable.SnsFeedTheme_snsFeedFlushToSide, false)
            flushToTop = values.getBoolean(R.styleable.SnsFeedTheme_snsFeedFlushToTop, false)
        } finally {
            values.recycle()
        }
    }

    val layoutInflaterForCardItems: LayoutInflater
        get() = LayoutInflater.from(themedContext(cardThemeResId))

    fun themedContext(@StyleRes themeResId: Int): Context = ContextThemeWrapper(context, themeResId)
}

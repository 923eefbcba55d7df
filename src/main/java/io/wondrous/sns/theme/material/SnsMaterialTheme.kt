/*
 * Makes sure a context or activity has the Material attributes this library reads. It adds the
 * Sns_MaterialThemeOverlay style only when one of those attributes lacks a value. Each path runs
 * the optional delegate theme first, then layers the overlay onto the delegate's result.
 */
package io.wondrous.sns.theme.material

import android.app.Activity
import android.content.Context
import de.renmezo.calrivex.R
import io.wondrous.sns.theme.SnsOverlayTheme
import io.wondrous.sns.theme.SnsTheme
import io.wondrous.sns.theme.material.internal.SnsMaterialLayoutInflaterFactory
import androidx.annotation.StyleRes

class SnsMaterialTheme @JvmOverloads constructor(
    private val delegate: SnsTheme? = null,
    private val force: Boolean = true
) : SnsTheme {

    companion object

    /**
     * Built only the first time some theme lacks an attribute, and reused after that.
     */
    private val overlayTheme by lazy {
        SnsOverlayTheme(
            mainThemeRes = R.style.Sns_MaterialThemeOverlay,
            overlays = emptyList(),
            force = force,
        )
    }

    /**
     * The overlay is skipped only when every one of these three attributes has a value.
     */
    private val themeAttributes: IntArray = arrayOf(
        R.attr.colorPrimaryVariant,
        com.instabug.all.R.attr.scrimBackground,
        R.attr.minTouchTargetSize,
    ).toIntArray()

    override fun wrapContext(context: Context, factory: SnsMaterialLayoutInflaterFactory?): Context {
        var wrapper = delegate
            ?.wrapContext(context, factory)
            ?: context
        // The check reads the original context, not the delegate's wrapper, so the overlay is
        // added even when the delegate's own style supplies these attributes.
        if (!context.hasThemeAttributes()) {
            wrapper = overlayTheme.wrapContext(wrapper, factory)
        }
        return wrapper
    }

    override fun applyTheme(activity: Activity, @StyleRes styleRes: Int) {
        delegate?.applyTheme(activity, styleRes)
        // Here the check runs after the delegate has changed the activity's theme, so anything the
        // delegate supplies counts, unlike in wrapContext.
        if (!activity.hasThemeAttributes()) {
            overlayTheme.applyTheme(activity, styleRes)
        }
    }

    override fun wrapContextWithStyle(@StyleRes styleRes: Int, context: Context): Context {
        var wrapper = delegate
            ?.wrapContextWithStyle(styleRes, context)
            ?: context
        if (!context.hasThemeAttributes()) {
            wrapper = overlayTheme.wrapContextWithStyle(styleRes, wrapper)
        }
        return wrapper
    }

    private fun Context.hasThemeAttributes(): Boolean = obtainStyledAttributes(themeAttributes)
        .run {
            // all stops at the first attribute without a value, and the array is recycled only
            // after the result is known.
            themeAttributes.indices.all { hasValue(it) }
                .also { recycle() }
        }
}

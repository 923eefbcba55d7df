/*
 * An SnsTheme that does nothing: wrapContext returns the given context unchanged and applyTheme
 * leaves the activity's theme as is.
 */
package io.wondrous.sns.theme

import android.app.Activity
import android.content.Context
import androidx.annotation.StyleRes
import io.wondrous.sns.theme.material.internal.SnsMaterialLayoutInflaterFactory

object NoopTheme : SnsTheme {
    override fun wrapContext(
        context: Context,
        factory: SnsMaterialLayoutInflaterFactory?
    ): Context {
        return context
    }

    override fun applyTheme(activity: Activity, @StyleRes styleResId: Int) {
    }
}

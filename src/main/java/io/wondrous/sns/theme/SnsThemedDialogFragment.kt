/*
 * An AppCompat dialog fragment that, when theme is set, wraps its context with that theme and its
 * dialog style, and inflates views in that context.
 */
package io.wondrous.sns.theme

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import androidx.annotation.RestrictTo
import androidx.appcompat.app.AppCompatDialogFragment

@RestrictTo
open class SnsThemedDialogFragment : AppCompatDialogFragment() {
    @JvmField
    var theme: SnsTheme? = null
    private var themedContext: Context? = null

    final override fun getContext(): Context? {
        val theme = this.theme ?: return super.getContext()
        // Built once and cached until onDestroy; with theme null the host context is returned
        // uncached.
        return themedContext ?: super.getContext()?.let { context ->
            theme.wrapContextWithStyle(getTheme(), context)
        }.also { themedContext = it }
    }

    override fun onDestroy() {
        super.onDestroy()
        themedContext = null
    }

    final override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        return super.onGetLayoutInflater(savedInstanceState)
            .cloneInContext(context)
    }
}

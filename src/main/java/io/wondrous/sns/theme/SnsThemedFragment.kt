/*
 * A Fragment whose context, when theme is set, is wrapped by that theme without any extra style,
 * and whose inflater uses that context.
 */
package io.wondrous.sns.theme

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import androidx.annotation.RestrictTo
import androidx.fragment.app.Fragment

@RestrictTo
open class SnsThemedFragment : Fragment() {
    @JvmField
    var theme: SnsTheme? = null
    private var themedContext: Context? = null

    final override fun getContext(): Context? {
        val theme = this.theme ?: return super.getContext()
        // The wrapped context is cached until onDestroy, so it is created at most once in between.
        return themedContext ?: super.getContext()?.let { context ->
            theme.wrapContextDefault(context)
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

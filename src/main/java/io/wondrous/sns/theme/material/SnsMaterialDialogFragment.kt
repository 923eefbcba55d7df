/*
 * A base AppCompat dialog fragment whose context and inflater pass through the SnsTheme a subclass
 * supplies. getContext wraps the framework context once and caches it until onDestroy.
 * onGetLayoutInflater clones the framework inflater into that themed context and passes it to this
 * fragment's inflater factory, the same factory given to wrapContext.
 */
package io.wondrous.sns.theme.material

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import androidx.annotation.RestrictTo
import androidx.annotation.RestrictTo.Scope.LIBRARY
import androidx.appcompat.app.AppCompatDialogFragment
import io.wondrous.sns.theme.SnsTheme
import io.wondrous.sns.theme.material.internal.SnsMaterialLayoutInflaterFactory

@RestrictTo(LIBRARY)
abstract class SnsMaterialDialogFragment : AppCompatDialogFragment() {

    private val layoutInflaterFactory = SnsMaterialLayoutInflaterFactory()
    private var cachedContext: Context? = null

    final override fun getContext(): Context? = super.getContext()
        ?.let { getSnsTheme()?.getAppContextWrapper(it) ?: it }

    abstract fun getSnsTheme(): SnsTheme?

    final override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater = super.onGetLayoutInflater(savedInstanceState)
        .cloneInContext(context)
        .let { inflater -> layoutInflaterFactory.createInflater(inflater, requireContext()) }

    /**
     * Unlike the sibling base fragments, this is open, so an override must call super or the
     * cached wrapper outlives the fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        cachedContext = null
    }

    private fun SnsTheme.getAppContextWrapper(baseContext: Context): Context {
        // The first base context seen is wrapped and reused; null from getSnsTheme skips caching
        // entirely.
        if (cachedContext == null) {
            cachedContext = this.wrapContext(baseContext, layoutInflaterFactory)
        }
        return cachedContext!!
    }
}

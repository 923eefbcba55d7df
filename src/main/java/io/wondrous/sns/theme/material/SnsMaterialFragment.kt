/*
 * A base plain fragment whose context and inflater pass through the SnsTheme a subclass supplies.
 * getContext wraps the framework context once and keeps the wrapper until onDestroy.
 * onGetLayoutInflater clones the framework inflater into that themed context and passes it to this
 * fragment's inflater factory, the same factory handed to wrapContext.
 */
package io.wondrous.sns.theme.material

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import androidx.annotation.RestrictTo
import androidx.annotation.RestrictTo.Scope.LIBRARY
import androidx.fragment.app.Fragment
import io.wondrous.sns.theme.SnsTheme
import io.wondrous.sns.theme.material.internal.SnsMaterialLayoutInflaterFactory

@RestrictTo(LIBRARY)
abstract class SnsMaterialFragment : Fragment() {

    private val layoutInflaterFactory = SnsMaterialLayoutInflaterFactory()
    private var cachedContext: Context? = null

    /**
     * Null while the framework has no context; a null theme returns the plain context uncached.
     */
    final override fun getContext(): Context? = super.getContext()
        ?.let { getSnsTheme()?.getAppContextWrapper(it) ?: it }

    abstract fun getSnsTheme(): SnsTheme?

    final override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater = super.onGetLayoutInflater(savedInstanceState)
        .cloneInContext(context)
        .let { inflater -> layoutInflaterFactory.createInflater(inflater, requireContext()) }

    final override fun onDestroy() {
        super.onDestroy()
        // Clearing releases the held base context; the next getContext call wraps afresh.
        cachedContext = null
    }

    private fun SnsTheme.getAppContextWrapper(baseContext: Context): Context {
        // Only the first base context gets wrapped; later calls reuse it.
        if (cachedContext == null) {
            cachedContext = this.wrapContext(baseContext, layoutInflaterFactory)
        }
        return cachedContext!!
    }
}

/*
 * A base bottom sheet dialog fragment whose context and inflater pass through the SnsTheme a
 * subclass supplies. getContext wraps the framework context once and caches the wrapper until
 * onDestroy. onGetLayoutInflater clones the framework inflater into that themed context, then
 * hands it to this fragment's own inflater factory, which is the same factory passed to
 * wrapContext.
 */
package io.wondrous.sns.theme.material

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import androidx.annotation.RestrictTo
import androidx.annotation.RestrictTo.Scope.LIBRARY
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.wondrous.sns.theme.SnsTheme
import io.wondrous.sns.theme.material.internal.SnsMaterialLayoutInflaterFactory

@RestrictTo(LIBRARY)
abstract class SnsMaterialBottomSheetDialogFragment : BottomSheetDialogFragment() {

    private val layoutInflaterFactory = SnsMaterialLayoutInflaterFactory()
    private var cachedContext: Context? = null

    /**
     * Gives null while the framework has no context. If getSnsTheme returns null, the unwrapped
     * context is returned and nothing is cached.
     */
    final override fun getContext(): Context? = super.getContext()
        ?.let { getSnsTheme()?.getAppContextWrapper(it) ?: it }

    abstract fun getSnsTheme(): SnsTheme?

    final override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater = super.onGetLayoutInflater(savedInstanceState)
        .cloneInContext(context)
        .let { inflater -> layoutInflaterFactory.createInflater(inflater, requireContext()) }

    final override fun onDestroy() {
        super.onDestroy()
        // Dropping the wrapper lets go of the base context it holds; a later getContext call
        // builds a new one.
        cachedContext = null
    }

    private fun SnsTheme.getAppContextWrapper(baseContext: Context): Context {
        // Only the first base context is wrapped; later calls get the cached wrapper whatever base
        // context they pass.
        if (cachedContext == null) {
            cachedContext = this.wrapContext(baseContext, layoutInflaterFactory)
        }
        return cachedContext!!
    }
}

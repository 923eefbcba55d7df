package io.wondrous.sns.theme.material.internal

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

/**
 * Asks each factory in turn and returns the first view created; null factories are skipped.
 */
internal class CompositeFactory2(private val factories: List<LayoutInflater.Factory2?>) : LayoutInflater.Factory2 {

    override fun onCreateView(parent: View?, name: String, context: Context, attrs: AttributeSet): View? =
        factories.firstNotNullOfOrNull { it?.onCreateView(parent, name, context, attrs) }

    override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? =
        factories.firstNotNullOfOrNull { it?.onCreateView(name, context, attrs) }
}

package io.wondrous.sns.theme.material.internal

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

/**
 * Wraps an existing inflater so Material views are substituted without losing that inflater's
 * factory or filter.
 */
class SnsMaterialLayoutInflater(
    private val inflater: LayoutInflater,
    newContext: Context
) : LayoutInflater(newContext) {

    init {
        // Order matters: MaterialFactory2 is consulted first, and the original factory2 only for
        // names it doesn't map.
        factory2 = CompositeFactory2(listOf(
            // Material layout inflater is responsible for inserting material views where it needs to.
            MaterialFactory2(),
            // Preserve the original layout inflater factory.
            inflater.factory2,
        ))
        filter = inflater.filter
    }

    /**
     * Clones wrap the original inflater, not this one, so repeated cloning never stacks wrappers.
     */
    override fun cloneInContext(newContext: Context): LayoutInflater {
        return SnsMaterialLayoutInflater(inflater, newContext)
    }

    /**
     * This is initialized after the init block, so it is only set once construction has finished.
     */
    private val packagePrefixes = arrayOf(
        "android.widget.",
        "android.webkit.",
        "android.app."
    )

    // Tries each framework package prefix before falling back to the default lookup.
    override fun onCreateView(name: String, attrs: AttributeSet): View {
        // A ClassNotFoundException only means the name isn't in that package, so the next prefix
        // is tried. WebView, for example, fails under android.widget and is found under
        // android.webkit.
        packagePrefixes.forEach { prefix ->
            try {
                val view = createView(name, prefix, attrs)
                if (view != null) {
                    return view
                }
            } catch (e: ClassNotFoundException) {
                // no-op
            }
        }

        // If no prefix matches, the default lookup under android.view is used.
        return super.onCreateView(name, attrs)
    }
}

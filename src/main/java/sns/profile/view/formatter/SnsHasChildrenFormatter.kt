/*
 * Contract for turning a HasChildren value into display text via a Context.
 */
package sns.profile.view.formatter

import android.content.Context

import io.wondrous.sns.data.model.HasChildren

interface SnsHasChildrenFormatter {
    fun formatHasChildren(context: Context, hasChildren: HasChildren): String
}

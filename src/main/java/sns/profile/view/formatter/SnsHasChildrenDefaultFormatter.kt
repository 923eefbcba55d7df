/*
 * Turns a HasChildren answer into display text by choosing one string resource per answer and
 * resolving it through the caller's Context.
 */
package sns.profile.view.formatter

import android.content.Context

import de.renmezo.calrivex.R

import io.wondrous.sns.data.model.HasChildren

open class SnsHasChildrenDefaultFormatter : SnsHasChildrenFormatter {
    final override fun formatHasChildren(context: Context, hasChildren: HasChildren): String {
        // Both YES values get separate strings, so the text shows whether the children live with
        // the user.
        val stringRes = when (hasChildren) {
            HasChildren.YES_LIVE_WITH_ME -> R.string.sns_profile_has_children_yes_with_me
            HasChildren.YES_LIVES_ELSEWHERE -> R.string.sns_profile_has_children_yes_elsewhere
            HasChildren.NO -> R.string.sns_profile_has_children_no
        }
        return context.getString(stringRes)
    }
}

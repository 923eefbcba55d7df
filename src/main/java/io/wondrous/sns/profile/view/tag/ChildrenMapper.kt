/*
 * Turns a has-children value into tag text by passing it, with the converter's Android context, to
 * the shared children formatter.
 */
package io.wondrous.sns.profile.view.tag

import io.wondrous.sns.data.model.HasChildren

internal class ChildrenMapper(private val converter: SnsProfileToTagConverter) : (HasChildren) -> String {
    override fun invoke(children: HasChildren): String = converter.formatters.hasChildrenFormatter.formatHasChildren(converter.context, children)

}

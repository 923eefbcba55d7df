/*
 * Resolves colors and strings for a RecyclerView.ViewHolder through the context of its itemView.
 * Bound rows can then read resources without keeping their own Context.
 */
package io.wondrous.sns.util.extensions

import android.content.Context
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import androidx.core.content.ContextCompat

fun RecyclerView.ViewHolder.getColor(@ColorRes resId: Int) = ContextCompat.getColor(context, resId)

val RecyclerView.ViewHolder.context: Context get() = this.itemView.context

/**
 * formatArgs fill the string's placeholders in order.
 */
@Throws(android.content.res.Resources.NotFoundException::class)
fun RecyclerView.ViewHolder.getString(@StringRes resId: Int, vararg formatArgs: Any): String {
    return context.getString(resId, *formatArgs)
}

/*
 * Supplies the application's label from the package manager as a notification title.
 */
package io.wondrous.sns.push

import android.content.Context

private class PushApplicationLabel(private val context: Context) : () -> CharSequence {
    override fun invoke(): CharSequence {
        return context.applicationInfo.loadLabel(context.packageManager)
    }
}

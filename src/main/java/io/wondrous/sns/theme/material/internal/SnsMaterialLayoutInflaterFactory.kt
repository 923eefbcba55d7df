/*
 * Supplies SnsMaterialLayoutInflater instances that wrap a base inflater.
 */
package io.wondrous.sns.theme.material.internal

import android.content.Context
import android.view.LayoutInflater
import io.wondrous.sns.theme.SnsLayoutInflaterFactory

class SnsMaterialLayoutInflaterFactory: SnsLayoutInflaterFactory {
    override fun createInflater(
        inflater: LayoutInflater?,
        context: Context
    ): SnsMaterialLayoutInflater {
        // A null inflater falls back to LayoutInflater.from(context), so the wrapper always gets a
        // base inflater.
        return SnsMaterialLayoutInflater(inflater ?: LayoutInflater.from(context), context)
    }
}

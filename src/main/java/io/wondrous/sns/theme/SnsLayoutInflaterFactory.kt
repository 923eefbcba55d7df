/*
 * Factory contract that builds an SnsMaterialLayoutInflater from an existing inflater and a
 * context.
 */
package io.wondrous.sns.theme

import android.content.Context
import android.view.LayoutInflater
import io.wondrous.sns.theme.material.internal.SnsMaterialLayoutInflater

interface SnsLayoutInflaterFactory {
    fun createInflater(inflater: LayoutInflater?, context: Context): SnsMaterialLayoutInflater
}

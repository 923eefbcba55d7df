/*
 * Declares a class that takes a Context, plus an empty companion object.
 */
package io.wondrous.sns.util

import android.content.Context

class AppResolver(context: Context) {

    companion object
}

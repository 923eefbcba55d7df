/*
 * Builds a callback that opens a clickthrough URL with an ACTION_VIEW intent.
 */
@file:JvmName("OasisCoreClientKt")

package de.renmezo.oasisplayer.oasiscore

import android.content.Context
import android.content.Intent
import android.net.Uri
import de.renmezo.oasisplayer.utils.Utils

/**
 * The returned lambda does nothing for a null URL or when Utils.isTelevision does not return
 * false. FLAG_ACTIVITY_NEW_TASK is required because context need not be an Activity.
 */
internal fun createOpenClickthroughTarget(context: Context): (String?) -> Unit = { clickThroughUrl ->
    if (clickThroughUrl != null) {
        if (Utils.isTelevision(context) == false) {
            Intent(Intent.ACTION_VIEW, Uri.parse(clickThroughUrl)).also { it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
                .apply { context.startActivity(this) }
        }
    }
}

/*
 * Binds a DialogLifecycleObserver to a context and lifecycle owner, adding only an empty
 * companion.
 */
package io.wondrous.sns.broadcast.reportStream

import android.content.Context

import androidx.lifecycle.LifecycleOwner

import sns.androidx.appcompat.app.DialogLifecycleObserver

class ReportStreamDialogFactory(context: Context, lifecycleOwner: LifecycleOwner) :
    DialogLifecycleObserver(context, lifecycleOwner) {

    companion object
}

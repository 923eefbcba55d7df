@file:JvmName("RxViewUtils")

package com.meetme.utils.rxjava

import android.graphics.Rect
import android.view.View
import com.jakewharton.rxbinding3.view.layoutChangeEvents
import io.reactivex.Observable

/**
 * Emits current bounds on subscribe, then only when the on-screen rectangle changes.
 */
fun View.screenBoundsChanges() : Observable<Rect> {
    return layoutChangeEvents()
            // ignore repeated layout change events
            .distinctUntilChanged()
            // convert to Observable<View>
            .map { it.view }
            // start with the initial view
            .startWith(this)
            // convert to Observable<Rect>
            .map(LocationOnScreen())
            // skip unchanged bounds
            .distinctUntilChanged()
}

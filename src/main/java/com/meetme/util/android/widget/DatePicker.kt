/*
 * Sets a date-change listener on any API level: directly from Android O, otherwise by calling init
 * again with the current date.
 */
package com.meetme.util.android.widget

import android.os.Build
import android.widget.DatePicker

fun DatePicker.setDateChangedListener(listener: DatePicker.OnDateChangedListener?) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        setOnDateChangedListener(listener)
    } else {
        init(year, month, dayOfMonth, listener)
    }
}

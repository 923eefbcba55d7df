package com.meetme.util.android.widget

import android.os.Build
import android.widget.DatePicker
import sns.profile.edit.page.module.age.DateChangeListener

fun DatePicker.setDateChangedListener(listener: DateChangeListener?) {
    // Below API 26, init re-sets the current date to attach the listener.
    if (Build.VERSION.SDK_INT >= 26) {
        setOnDateChangedListener(listener)
    } else {
        init(year, month, dayOfMonth, listener)
    }
}

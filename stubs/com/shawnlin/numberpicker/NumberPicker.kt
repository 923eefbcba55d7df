// Stand-in for the NumberPicker library (com.shawnlin.numberpicker, not served): the platform's
// own picker under the library's name does the work.
package com.shawnlin.numberpicker

import android.content.Context
import android.util.AttributeSet

open class NumberPicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    android.widget.NumberPicker(context, attrs)

package com.shawnlin.numberpicker

import android.content.Context
import android.util.AttributeSet

/**
 * Stand-in for the ShawnLin013 NumberPicker library (not served): a styled copy of the platform
 * picker, so the platform's own picker does the work.
 */
open class NumberPicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    android.widget.NumberPicker(context, attrs)

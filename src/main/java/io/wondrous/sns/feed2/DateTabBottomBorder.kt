package io.wondrous.sns.feed2

import android.content.Context
import android.util.AttributeSet
import de.renmezo.calrivex.R

/** The border under the next date tabs, shown as the theme's `snsDateTabBottomBorderStyle` says. */
class DateTabBottomBorder(context: Context, attrs: AttributeSet) :
    TabBottomBorderView(context, attrs, R.attr.snsDateTabBottomBorderStyle)

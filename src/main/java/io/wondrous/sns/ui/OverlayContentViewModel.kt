package io.wondrous.sns.ui

import androidx.lifecycle.ViewModel
import au.a_2
import org.funktionale.option.Option

class OverlayContentViewModel : ViewModel() {
    /**
     * Items are Option<Int>, so absence travels as a value instead of null.
     */
    val optionSubject: a_2<Option<Int>> = a_2.create()
}

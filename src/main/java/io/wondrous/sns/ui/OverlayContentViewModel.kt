/*
 * Holds a subject that replays its latest optional int to each new subscriber.
 */
package io.wondrous.sns.ui

import androidx.lifecycle.ViewModel
import io.reactivex.subjects.BehaviorSubject
import org.funktionale.option.Option

class OverlayContentViewModel : ViewModel() {
    val optionSubject: BehaviorSubject<Option<Int>> = BehaviorSubject.create()
}

/*
 * Exposes a goal and an enabled flag as LiveData for a view to observe.
 */
package io.wondrous.sns.goals.viewmodel

import androidx.lifecycle.MutableLiveData
import io.wondrous.sns.RxViewModel
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.data.GoalsRepository
import io.wondrous.sns.data.model.goals.Goal
import io.wondrous.sns.data.rx.RxTransformer

class GoalsViewModel(
        private val goalsRepository: GoalsRepository,
        private val rxTransformer: RxTransformer,
        private val appSpecifics: SnsAppSpecifics) : RxViewModel() {
    val mutableEnabled = MutableLiveData<Boolean>()
    val mutableGoal = MutableLiveData<Goal>()
    /**
     * Each public alias refers to the same instance as its mutable field, so a write through
     * either is seen by observers of both.
     */
    val enabled: MutableLiveData<Boolean> = mutableEnabled
    val goal: MutableLiveData<Goal> = mutableGoal
    companion object {
        internal const val initialValue = 0
    }
}

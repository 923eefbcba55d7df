/*
 * Base view model for purchase menus that holds the config repository and three Boolean subjects,
 * each replaying its latest value to new subscribers.
 */
package io.wondrous.sns.economy

import io.reactivex.subjects.BehaviorSubject
import io.wondrous.sns.RxViewModel
import io.wondrous.sns.data.ConfigRepository

abstract class AbsPurchasableMenuViewModelKt(
    val mConfigRepository: ConfigRepository,
) : RxViewModel() {

    /**
     * JvmField exposes each subject to Java as a plain public field, without a getter.
     */
    @JvmField
    val firstBooleanSubject = BehaviorSubject.create<Boolean>()

    @JvmField
    val secondBooleanSubject = BehaviorSubject.create<Boolean>()

    @JvmField
    val thirdBooleanSubject = BehaviorSubject.create<Boolean>()


}

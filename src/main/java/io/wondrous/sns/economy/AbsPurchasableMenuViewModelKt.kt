package io.wondrous.sns.economy

import au.a_2
import io.wondrous.sns.RxViewModel
import io.wondrous.sns.data.ConfigRepository

abstract class AbsPurchasableMenuViewModelKt(
    val mConfigRepository: ConfigRepository,
) : RxViewModel() {

    @JvmField
    val firstBooleanSubject = a_2.create<Boolean>()

    @JvmField
    val secondBooleanSubject = a_2.create<Boolean>()

    @JvmField
    val thirdBooleanSubject = a_2.create<Boolean>()


}

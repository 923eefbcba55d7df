package io.wondrous.sns.data.customizable

import io.reactivex.Flowable
import io.wondrous.sns.data.model.CustomizableGift

interface CustomizableGiftDataSource {

    /**
     * Returns the gift with the given id, wrapped in a Flowable.
     */
    fun getGift(giftId: String): Flowable<CustomizableGift>
}

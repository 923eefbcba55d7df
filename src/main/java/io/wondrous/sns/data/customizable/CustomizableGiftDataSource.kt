package io.wondrous.sns.data.customizable

import io.reactivex.i_2
import io.wondrous.sns.data.model.CustomizableGift

interface CustomizableGiftDataSource {

    /**
     * Returns the gift with the given id, wrapped in i_2.
     */
    fun getGift(giftId: String): i_2<CustomizableGift>
}

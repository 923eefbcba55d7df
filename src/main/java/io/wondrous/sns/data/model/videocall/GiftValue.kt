/*
 * Parcelable price of a gift, with a currency that may be null.
 */
package io.wondrous.sns.data.model.videocall

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class GiftValue(val price: Float, val currency: String?) : Parcelable

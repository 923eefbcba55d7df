package io.wondrous.sns.util.extensions

import android.content.res.TypedArray
import androidx.annotation.ArrayRes

object Resources {

    /**
     * Returns list of resource ids for given [arrayRes].
     *
     * Note: the [TypedArray] is recycled here and a regular [IntArray] is returned.
     */
    @JvmStatic
    fun android.content.res.Resources.getResourceIds(@ArrayRes arrayRes: Int): IntArray {
        val obtainTypedArray = this.obtainTypedArray(arrayRes)
        // An empty array resource yields an empty IntArray.
        val arraySize = obtainTypedArray.length()
        val resIds = IntArray(arraySize)
        for (i in 0 until arraySize) {
            // items that are not resources yield 0
            resIds[i] = obtainTypedArray.getResourceId(i, 0)
        }
        // Recycle only after every id has been read. The TypedArray must not be touched after
        // this.
        obtainTypedArray.recycle()
        return resIds
    }
}

/*
 * Makes a pager adapter loop by giving the wrapped adapter one extra page at each end: position 0
 * repeats the last inner page, and position innerCount + 1 repeats the first. Each call that takes
 * a position is translated with toInnerPosition and passed on. The other calls are forwarded
 * unchanged.
 */
package io.wondrous.sns

import android.database.DataSetObserver
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

class LoopPagerAdapterWrapper(val innerAdapter: PagerAdapter) : PagerAdapter() {

    val innerCount: Int get() = innerAdapter.count

    init {
        // The pager observes this wrapper only, so a change of the inner adapter is passed on.
        innerAdapter.registerDataSetObserver(object : DataSetObserver() {
            override fun onChanged() = notifyDataSetChanged()
        })
    }

    /**
     * With one item or none, no end pages are added, and positions match one to one.
     */
    override fun getCount(): Int = if (innerCount > 1) innerCount + 2 else innerCount

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val innerPosition = toInnerPosition(position)
        return innerAdapter.instantiateItem(container, innerPosition)
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        val innerPosition = toInnerPosition(position)
        innerAdapter.destroyItem(container, innerPosition, obj)
    }

    override fun finishUpdate(container: ViewGroup) {
        innerAdapter.finishUpdate(container)
    }

    override fun startUpdate(container: ViewGroup) {
        innerAdapter.startUpdate(container)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean = innerAdapter.isViewFromObject(view, obj)

    override fun saveState(): Parcelable? = innerAdapter.saveState()

    override fun restoreState(parcelable: Parcelable?, loader: ClassLoader?) {
        innerAdapter.restoreState(parcelable, loader)
    }

    /**
     * Example with 3 inner pages: count is 5, and positions 0 to 4 map to 2, 0, 1, 2, 0.
     */
    fun toInnerPosition(position: Int) = when (position) {
        0 -> innerCount - 1
        innerCount + 1 -> 0
        else -> position - 1
    }
}

package io.wondrous.sns

import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import q2.a_2

class LoopPagerAdapterWrapper(val innerAdapter: a_2) : a_2() {

    val innerCount: Int = innerAdapter.c()

    /**
     * With more than one page, a copy of the last page sits at 0 and a copy of the first page at
     * the end. For example, 3 pages give 5 positions.
     */
    override fun c(): Int = if (innerCount > 1) innerCount + 2 else innerCount

    override fun f(position: Int, container: ViewGroup): Any {
        val innerPosition = toInnerPosition(position)
        return innerAdapter.f(innerPosition, container)
    }

    override fun a(container: ViewGroup, position: Int, obj: Any) {
        val innerPosition = toInnerPosition(position)
        innerAdapter.a(container, innerPosition, obj)
    }

    override fun b(container: ViewGroup) {
        innerAdapter.b(container)
    }

    override fun n(container: ViewGroup) {
        innerAdapter.n(container)
    }

    override fun g(obj: Any, view: View): Boolean = innerAdapter.g(obj, view)

    override fun j(): Parcelable? = innerAdapter.j()

    override fun i(parcelable: Parcelable?, loader: ClassLoader?) {
        innerAdapter.i(parcelable, loader)
    }

    /**
     * With innerCount 3, position 0 maps to 2, position 4 maps to 0, and positions 1 to 3 map to 0
     * to 2.
     */
    fun toInnerPosition(position: Int) = when (position) {
        0 -> innerCount - 1
        innerCount + 1 -> 0
        else -> position - 1
    }
}

/*
 * A ViewPager that loops by wrapping its adapter in LoopPagerAdapterWrapper and translating
 * positions both ways, so callers see only inner positions. A private listener added in init
 * translates scroll and selection events for the single user listener. When scrolling stops on an
 * end copy, it jumps without animation to the real page. Touch handling filters drags by the
 * allowed swipe directions and intercepts only while the pager is idle.
 */
package io.wondrous.sns

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager
import androidx.viewpager.widget.PagerAdapter

/**
 * Creates an infinitely looped view pager.
 *
 * To allow for the infinitely looped behavior, the class internally wraps the
 * [PagerAdapter] in a [LoopPagerAdapterWrapper]. All items in
 * that are added to the view pager will be one-indexed. This class must be
 * notified of any additional swipe directions in order for it to behave properly.
 */
class LoopViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    enum class SwipeDirection {
        RIGHT, LEFT, NONE;
    }

    private var wrapperAdapter: LoopPagerAdapterWrapper? = null
    private var scrollState: Int = 0
    private var lastTouchX: Float = 0f
    private var userPageListener: OnPageChangeListener? = null
    private val allowedSwipeDirections = mutableSetOf<SwipeDirection>(SwipeDirection.LEFT, SwipeDirection.RIGHT)

    init {
        super.addOnPageChangeListener(object : OnPageChangeListener {

            // Holds the offset of the previous scroll event; two zero offsets in a row on an end
            // copy mean the pager has settled there.
            var lastPositionOffset: Float = -1f
            var lastSelectedPage: Float = -1f

            override fun onPageScrolled(position: Int, offset: Float, offsetPixels: Int) {
                val wrapperAdapter = wrapperAdapter ?: return

                val sanitizedPosition = wrapperAdapter.toInnerPosition(position)

                // Example with 3 inner pages: settling on position 4, the copy of the first page,
                // maps to inner page 0, and setCurrentItem moves to real position 1.
                if (offset == 0f && lastPositionOffset == 0f && (position == 0 || position == wrapperAdapter.count - 1)) {
                    setCurrentItem(sanitizedPosition, false)
                }
                lastPositionOffset = offset

                // On the last inner page, the user listener never gets a fractional offset: past
                // halfway it is told the first page, otherwise the last page, both with offset 0.
                if (sanitizedPosition != wrapperAdapter.innerCount - 1) {
                    userPageListener?.onPageScrolled(
                        sanitizedPosition, offset,
                        offsetPixels
                    )
                } else {
                    if (offset > .5) {
                        userPageListener?.onPageScrolled(
                            0, 0f, 0
                        )
                    } else {
                        userPageListener?.onPageScrolled(
                            sanitizedPosition, 0f, 0
                        )
                    }
                }
            }

            override fun onPageSelected(position: Int) {
                wrapperAdapter?.let {
                    val sanitizedPosition = it.toInnerPosition(position)

                    // The edge jump selects a second position with the same inner page, such as
                    // position 4 and then position 1 for page 0, so repeats are dropped here.
                    if (lastSelectedPage != sanitizedPosition.toFloat()) {
                        lastSelectedPage = sanitizedPosition.toFloat()
                        userPageListener?.onPageSelected(sanitizedPosition)
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
                // Kept for onInterceptTouchEvent, which takes over touches only while the pager is
                // idle.
                scrollState = state

                wrapperAdapter?.let {
                    val currentItem = super@LoopViewPager.getCurrentItem()
                    val sanitizedPosition = it.toInnerPosition(currentItem)

                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        // This is the same edge jump as in onPageScrolled, made here when the pager goes idle.
                        if (currentItem == 0 || currentItem == it.count - 1) {
                            setCurrentItem(sanitizedPosition, false)
                        }
                    }
                }

                userPageListener?.onPageScrollStateChanged(state)
            }
        })
    }

    /**
     * The set starts with LEFT and RIGHT, and nothing here removes entries, so adding NONE is the
     * only call that changes behaviour: it blocks every swipe.
     */
    fun setAllowedSwipeDirection(direction: SwipeDirection) {
        allowedSwipeDirections.add(direction)
    }

    override fun getCurrentItem(): Int {
        return wrapperAdapter?.toInnerPosition(super@LoopViewPager.getCurrentItem()) ?: 0
    }

    override fun setCurrentItem(item: Int) {
        if (currentItem != item) {
            setCurrentItem(item, true)
        }
    }

    override fun setCurrentItem(item: Int, smoothScroll: Boolean) {
        wrapperAdapter?.let {
            // Inner position 0 is wrapper position 1 when end copies exist; with no adapter, the
            // call does nothing.
            val mappedItem = if (it.innerCount > 1) item + 1 else item
            super@LoopViewPager.setCurrentItem(mappedItem, smoothScroll)
        }
    }

    override fun setAdapter(adapter: PagerAdapter?) {
        // A null adapter is ignored and the previous one stays; otherwise the pager starts on the
        // first inner page.
        adapter?.let {
            wrapperAdapter = LoopPagerAdapterWrapper(it)
            super@LoopViewPager.setAdapter(wrapperAdapter)
            setCurrentItem(0, false)
        }
    }

    override fun getAdapter(): PagerAdapter? {
        return wrapperAdapter?.innerAdapter
    }

    /**
     * Replaces rather than adds: only the last listener passed here gets the translated events.
     */
    override fun addOnPageChangeListener(listener: OnPageChangeListener) {
        userPageListener = listener
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val viewCount = wrapperAdapter?.innerCount ?: 0
        return if (isSwipeAllowed(ev) && viewCount > 0) {
            super@LoopViewPager.onTouchEvent(ev)
        } else false
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return if (isSwipeAllowed(ev) && scrollState == ViewPager.SCROLL_STATE_IDLE) {
            super@LoopViewPager.onInterceptTouchEvent(ev)
        } else false
    }

    private fun isSwipeAllowed(ev: MotionEvent): Boolean {
        if (allowedSwipeDirections.contains(SwipeDirection.NONE)) {
            return false
        }

        if (ev.action == MotionEvent.ACTION_DOWN) {
            lastTouchX = ev.x
            return true
        }

        if (ev.action == MotionEvent.ACTION_MOVE) {
            val currentX = ev.x
            val diffX = currentX - lastTouchX

            // A rightward drag is allowed only when RIGHT is set and the current inner page is not
            // 0; a move with no horizontal change is refused.
            if (allowedSwipeDirections.contains(SwipeDirection.RIGHT) && diffX > 0) {
                return currentItem != 0
            }

            return diffX < 0 && allowedSwipeDirections.contains(SwipeDirection.LEFT)
        }

        // Any other action, including UP and CANCEL, is let through.
        return true
    }
}

/*
 * A view pager for favorites that runs a thread check from ViewUtils before removing a child view,
 * either directly or during layout, then removes it as usual.
 */
package io.wondrous.sns.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.annotation.Keep
import androidx.viewpager.widget.ViewPager

import com.meetme.util.android.ViewUtils

/**
 * A {@link ViewPager} with checks added to {@link #removeView(View)} and {@link #removeViewInLayout(View)}.
 */
class SnsFavoritesViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {
    @Keep
    override fun removeView(view: View?) {
        ViewUtils.assertMainThread()
        super.removeView(view)
    }

    @Keep
    override fun removeViewInLayout(view: View?) {
        ViewUtils.assertMainThread()
        super.removeViewInLayout(view)
    }
}

/*
 * Runs a thread check before any child view is removed from this disable-able pager, either
 * directly or during layout, then removes it as usual.
 */
package io.wondrous.sns.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.annotation.Keep

import com.meetme.util.android.ViewUtils
import com.selvetor.widget.DisableableViewPager

/**
 * A {@link DisableableViewPager} with checks added to {@link #removeView(View)} and {@link #removeViewInLayout(View)}.
 */
class SnsBroadcastsViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : DisableableViewPager(context, attrs) {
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

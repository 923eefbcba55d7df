/*
 * Hides a bottom view on scroll-down by cancelling any running animation and setting it GONE
 * instead of sliding it off. Nothing in this class makes it visible again.
 */
package io.wondrous.sns.views.coordinator

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.google.android.material.behavior.HideBottomViewOnScrollBehavior

class HideBottomViewOnceOnScrollBehavior(context: Context, attributeSet: AttributeSet) : HideBottomViewOnScrollBehavior<View>(context, attributeSet) {
    override fun slideDown(child: View) {
        child.apply {
            clearAnimation()
            visibility = View.GONE
        }
    }
}

/*
 * A CoordinatorLayout behavior for a child that depends on any AppBarLayout sibling. Each time the
 * app bar changes, it sets the app bar's top padding to the child's measured height and its other
 * sides to zero.
 */
package io.wondrous.sns.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class SnsLiveTabsBehavior extends CoordinatorLayout.Behavior<View> {

    public SnsLiveTabsBehavior() {
        super();
    }

    public SnsLiveTabsBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public final boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, View child, View dependency) {
        // The padding goes on the dependency, not the child. The height is the child's last
        // measured value, which is 0 before its first measure. Returning true reports that the
        // layout changed.
        dependency.setPaddingRelative(0, child.getMeasuredHeight(), 0, 0);
        return true;
    }
}

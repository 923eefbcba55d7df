/*
 * Empty-state view whose image is shown or hidden by a boolean resource, applied each time content
 * is read.
 */
package com.meetme.util.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.renmezo.calrivex.R;

/**
 * Some empty state views shouldn't show their image based on a resource being set.
 */
public class SnsTabEmptyStateView extends EmptyView {
    public SnsTabEmptyStateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, R.attr.snsEmptyViewStyle);
    }

    @Override
    public final void readContent(@NonNull TypedArray typedArray) {
        // The visibility is set before the superclass reads its attributes from typedArray.
        boolean canDisplayImage =  getResources().getBoolean(R.bool.sns_empty_view_can_display_image);
        setImageVisibility(canDisplayImage ? View.VISIBLE : View.GONE);

        super.readContent(typedArray);
    }
}

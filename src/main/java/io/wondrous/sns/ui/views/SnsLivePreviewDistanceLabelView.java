/*
 * A DistanceTextView that takes its defaults from the theme attribute
 * snsLivePreviewDistancePillStyle.
 */
package io.wondrous.sns.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import de.renmezo.calrivex.R;

public class SnsLivePreviewDistanceLabelView extends DistanceTextView {

    public SnsLivePreviewDistanceLabelView(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.snsLivePreviewDistancePillStyle);
    }
}

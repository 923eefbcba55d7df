/*
 * A DistanceTextView that takes its defaults from the theme attribute snsLiveIndicatorStyle.
 */
package io.wondrous.sns.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import de.renmezo.calrivex.R;

public class SnsLiveIndicatorView extends DistanceTextView {

    public SnsLiveIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.snsLiveIndicatorStyle);
    }
}

/*
 * A DistanceTextView that takes its defaults from the theme attribute snsDistanceLabelStyle.
 */
package io.wondrous.sns.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import de.renmezo.calrivex.R;

public class SnsDistanceLabelView extends DistanceTextView {

    public SnsDistanceLabelView(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.snsDistanceLabelStyle);
    }
}

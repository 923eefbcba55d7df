/*
 * A viewer count label styled from snsViewersCountStyle. It shows the formatted count with the
 * default icon when the count is positive, and is hidden otherwise.
 */
package io.wondrous.sns.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import de.renmezo.calrivex.R;

import formatting.QuantityStringFormatter;

import java.math.RoundingMode;

public class SnsViewersCountView extends DistanceTextView {
    public SnsViewersCountView(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.snsViewersCountStyle);
    }

    public final void setViewerCount(long viewerCount) {
        // Zero and negative counts use GONE, so the label takes no layout space; defaultIcon and
        // setIcon come from DistanceTextView.
        if (viewerCount > 0L) {
            this.setVisibility(VISIBLE);
            final String formattedValue = QuantityStringFormatter.format(viewerCount, 1, RoundingMode.DOWN);
            this.setText(formattedValue);
            this.setIcon(defaultIcon);
        } else {
            this.setVisibility(GONE);
        }
    }
}

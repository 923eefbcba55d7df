/*
 * A stats view that inflates the end-of-stream layout and binds its count and label to that
 * layout's views.
 */
package io.wondrous.sns.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.renmezo.calrivex.R;

import java.text.NumberFormat;
import java.util.Locale;

public class SnsStreamEndedStatsView extends SnsStreamStatsView {

    public SnsStreamEndedStatsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void inflateLayout(@NonNull Context context) {
        inflate(context, R.layout.sns_end_stream_stats_view, this);
    }

    @Override
    public final void initViews(Context context) {
        // The superclass step calls the overridden inflateLayout and sets the foreground. The
        // count and label are then rebound to this layout's ids, replacing whatever the base
        // lookups found.
        super.initViews(context);

        countView = findViewById(R.id.sns_end_stream_stat_count);
        labelView = findViewById(R.id.sns_end_stream_stat_label);
        setFormatter(NumberFormat.getInstance(Locale.getDefault()));
    }
}

/*
 * A tile that shows a number and a label. Every constructor runs initViews, which inflates an
 * overridable layout and binds the count and label views. It also installs a number formatter for
 * the default locale and a ripple foreground. setStatCount(long) stores the raw value and shows it
 * fully formatted. While the view is attached, a pre-draw listener swaps in a shorter form when
 * the full count wraps, and skips that frame so the new text is laid out first.
 */
package io.wondrous.sns.ui.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.renmezo.calrivex.R;

import formatting.QuantityStringFormatter;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Objects;

import androidx.core.content.ContextCompat;

public class SnsStreamStatsView extends FrameLayout {

    // Switches to the abbreviated count when the full count wraps onto more than one line
    public static boolean shrinkCountToFit(SnsStreamStatsView v) {
        // Returning false cancels the current draw and returning true lets it go ahead. The
        // shortened text is only set when it differs from what is shown, so on the next pass it
        // matches and the draw proceeds even if it still wraps, which prevents an endless loop.
        // Example: "1,234,567" wrapping is replaced once, then drawn.
        if (v.countView.getLineCount() > 1) {
            CharSequence shortened = QuantityStringFormatter.format(v.statCount, 1, RoundingMode.DOWN);
            if (!TextUtils.equals(shortened, v.countView.getText())) {
                v.countView.setText(shortened);
                return false;
            }
        }

        return true;
    }

    /**
     * A single instance is kept in a field so the listener can be removed on detach.
     */
    public final ViewTreeObserver.OnPreDrawListener preDrawListener = () -> shrinkCountToFit(this);
    public TextView countView;
    public TextView labelView;
    public NumberFormat formatter;
    /**
     * The raw value from the last numeric setStatCount; the String overload does not change it,
     * and the shortened text is built from this value.
     */
    public long statCount = 0;

    public SnsStreamStatsView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public SnsStreamStatsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public SnsStreamStatsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SnsStreamStatsView(@NonNull Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    public void inflateLayout(@NonNull Context context) {
        inflate(context, R.layout.sns_stats_view, this);
    }

    public void initViews(Context context) {
        this.inflateLayout(context);
        this.countView = findViewById(R.id.sns_stat_count);
        this.labelView = findViewById(R.id.sns_stat_label);
        this.setFormatter(NumberFormat.getInstance(Locale.getDefault()));
        setForeground(ContextCompat.getDrawable(context, R.drawable.sns_foreground_state_selector_drawable_ripple));
    }

    public void setFormatter(@NonNull NumberFormat formatter) {
        // A null formatter is rejected immediately rather than failing at the next numeric
        // setStatCount.
        this.formatter = Objects.requireNonNull(formatter);
    }

    public void setStatCount(@IntRange int value) {
        // The int is widened so both numeric overloads share one path.
        this.setStatCount((long) value);
    }

    public void setStatCount(@IntRange long value) {
        this.statCount = value;
        // The full formatted value is shown first; shortening happens only later, during pre-draw.
        String formatted = formatter.format(value);
        this.setStatCount(formatted);
    }

    public void setStatLabel(@NonNull String label) {
        labelView.setText(label);
    }

    /**
     * Sets the displayed text only; statCount keeps its previous value.
     */
    public void setStatCount(@Nullable String statCount) {
        this.countView.setText(statCount);
    }

    public CharSequence getCountText() {
        return countView.getText();
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Added on every attach and removed on detach, so the wrap check only runs while the view
        // is in a window.
        countView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
    }

    @Deprecated
    public int getStatCount() {
        return 0;
    }
}

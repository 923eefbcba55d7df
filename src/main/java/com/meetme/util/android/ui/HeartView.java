/*
 * Animates two separate pools of heart drawables, near and far, each capped at maxHearts. Hearts
 * rise from the bottom of the view with a random tilt, speed and horizontal position and fade as
 * they climb. addHeart wraps the shared near or far drawable in a FloatingHeart and sizes it to
 * the view, and onLayout resizes every heart when the view changes. Each onDraw moves and draws
 * every unfinished heart, collects the finished ones, removes them after iterating, and
 * invalidates again while any heart existed at the start of the frame. stopHearts decides whether
 * hearts that reach the top are recycled or dropped.
 */
package com.meetme.util.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.meetme.util.android.SurfaceViewHelper;

import de.renmezo.calrivex.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import androidx.core.content.ContextCompat;

/**
 * Displays floating hearts. Will also stop _all_ hearts if it is instructed to do so.
 */
public class HeartView extends View {

    public static final int DEFAULT_COLOR = Color.argb(255, 75, 0, 130);

    /**
     * One rising heart: its position, tilt, speed and fade, plus the container size it moves
     * within. Hearts made from the same view icon share one Drawable, so per-draw properties such
     * as alpha are set just before that heart draws.
     */
    public static final class FloatingHeart {

        public enum SpeedLevel {
            SNAIL(1f),
            LIGHT(4f),
            RIDICULOUS(6f),
            LUDICROUS(8f),
            PLAID(10f);

            /**
             * Pixels the heart moves up in each drawn frame.
             */
            final float speed;

            SpeedLevel(float speed) {
                this.speed = speed;
            }
        }

        public final Drawable icon;
        public final Random random = new Random();
        public final Handler handler;
        // Kept as a field because a drawable holds its callback only weakly.
        private final Drawable.Callback drawableCallback;

        public SpeedLevel speedLevel;
        /**
         * x and y are the canvas translation applied before rotating; alpha goes from 255 at the
         * bottom toward 0 near the top.
         */
        public float angle, x = 0.0f, y = 0.0f, alpha = 255f;
        /**
         * boundsWidth and boundsHeight size the box around the rotated icon; viewWidth and
         * viewHeight stay zero until setContainerSize is called.
         */
        public int boundsWidth, boundsHeight, viewHeight, viewWidth;
        /**
         * stopping makes the heart finish at the top instead of respawning, and finished tells the
         * view to drop it.
         */
        public boolean finished = false, stopping = true;

        public FloatingHeart(@NonNull View view, boolean stopnow, Drawable icon) {
            drawableCallback = new Drawable.Callback() {
                @Override
                public void invalidateDrawable(@NonNull Drawable who) {
                }

                @Override
                public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) {
                    // when is an absolute uptime, so it is turned into a delay from now for
                    // postDelayed.
                    handler.postDelayed(what, when - SystemClock.uptimeMillis());
                }

                @Override
                public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) {
                    handler.removeCallbacks(what);
                }
            };

            // getHandler() returns null while the view is not attached, so frames are then posted
            // to the main looper instead.
            this.handler = view.getHandler() != null ? view.getHandler() : new Handler(Looper.getMainLooper());
            this.icon = icon;
            this.icon.setBounds(0, 0, this.icon.getIntrinsicWidth(), this.icon.getIntrinsicHeight());
            this.icon.setCallback(drawableCallback);

            if (this.icon instanceof AnimationDrawable) {
                ((AnimationDrawable) this.icon).start();
            }
            // The container size is still zero here, so this placement is provisional;
            // setContainerSize places the heart again once a real size arrives.
            randomize();
            placeHorizontally();
            placeAtBottom();
            this.stopping = stopnow;
        }

        /**
         * Picks a new tilt and speed and recomputes the rotated bounds. randomNum is 0 through 9:
         * 0 to 4 gives LIGHT, 5 to 6 RIDICULOUS, 7 to 8 LUDICROUS and 9 PLAID, so SNAIL is never
         * chosen.
         */
        public final void randomize() {
            //Floats between -45 & 45
            this.angle = random.nextInt(90 + 1) - 45;

            Random ran = new Random();
            int randomNum = ran.nextInt((int) SpeedLevel.PLAID.speed);
            if (randomNum <= SpeedLevel.LIGHT.speed) {
                speedLevel = SpeedLevel.LIGHT;
            } else if (randomNum <= SpeedLevel.RIDICULOUS.speed) {
                speedLevel = SpeedLevel.RIDICULOUS;
            } else if (randomNum <= SpeedLevel.LUDICROUS.speed) {
                speedLevel = SpeedLevel.LUDICROUS;
            } else {
                speedLevel = SpeedLevel.PLAID;
            }

            // Size of the box holding the rotated icon
            double ang = Math.toRadians(angle);
            int w = icon.getIntrinsicWidth();
            int h = icon.getIntrinsicHeight();

            // Bounding box of a w by h rectangle rotated by angle; a 20x20 icon at 45 degrees
            // gives ceil(2 × 0.7071 × 20) = 29 for both sides.
            boundsWidth = (int) Math.ceil(Math.abs(Math.cos(ang)) * w + Math.abs(Math.sin(ang)) * h);
            boundsHeight = (int) Math.ceil(Math.abs(Math.sin(ang)) * w + Math.abs(Math.cos(ang)) * h);
        }

        /**
         * Starts the heart at the bottom, at viewHeight minus the icon height, shifted by the
         * extra height of the rotated box: down for negative tilts and up by half for positive
         * ones. With viewHeight 500 and a 20x20 icon at 45 degrees, diffHeight is 9 and y = 480 −
         * 4 = 476, using integer halving.
         */
        public final void placeAtBottom() {
            //Remove the container sizes difference
            int diffHeight = boundsHeight - icon.getIntrinsicHeight();
            this.y = (viewHeight - icon.getIntrinsicHeight());
            if (this.angle < 0.0f) {
                this.y += diffHeight;
            } else if (this.angle > 0.0f) {
                this.y -= diffHeight / 2;
            }
            icon.setVisible(true, true);
        }

        /**
         * Chooses x in the range diffWidth to viewWidth − boundsWidth; with viewWidth 100 and the
         * 45-degree 20x20 icon, diffWidth is 9 and range is 63, so x lands between 9 and 71.
         */
        public final void placeHorizontally() {
            int diffWidth = boundsWidth - icon.getIntrinsicWidth();
            int range = (viewWidth - boundsWidth - diffWidth) + 1;
            this.x = (int) (Math.random() * range) + diffWidth;
        }

        /**
         * Called once per frame by onDraw. It finishes or recycles the heart at the top, then
         * moves it up, updates its fade and draws it translated and rotated.
         */
        public final void draw(@NonNull final Canvas canvas) {
            // A heart that reaches the top while stopping is marked finished and its icon hidden;
            // otherwise it gets a new tilt, speed and bottom position. Either way it is still
            // moved and drawn once more in this frame.
            if (this.y <= icon.getIntrinsicHeight()) {
                if (stopping) {
                    finished = true;
                    icon.setVisible(false, true);
                } else {
                    randomize();
                    placeAtBottom();
                    placeHorizontally();
                }
            }

            //Subtracting because we need the heart to go up
            this.y -= this.speedLevel.speed;
            //Fade out as the heart travels to the top
            this.alpha = 255.0f / (this.viewHeight / this.y);

            // Saving and restoring keeps this heart's translate and rotate from affecting the next
            // heart drawn on the same canvas.
            final int save = canvas.save();

            canvas.translate(x, y);
            canvas.rotate(angle);
            icon.setAlpha((int) this.alpha);
            icon.draw(canvas);

            canvas.restoreToCount(save);
        }

        /**
         * The heart is placed again only when the size really changes, so repeated layouts with
         * the same size don't send hearts back to the bottom.
         */
        public final void setContainerSize(int height, int width) {
            boolean sizeChanged = height != this.viewHeight || width != this.viewWidth;
            this.viewHeight = height;
            this.viewWidth = width;
            if (sizeChanged) {
                placeHorizontally();
                placeAtBottom();
            }
        }
    }

    public int heartWidth, heartHeight;

    /**
     * The heart lists are wrapped so each single add or remove is synchronized. The raw removal
     * lists gather finished hearts during a frame, because removing inside a for-each loop would
     * throw ConcurrentModificationException.
     */
    public final List<FloatingHeart> nearHearts;
    public final ArrayList nearRemoved;
    public final List<FloatingHeart> farHearts;
    public final ArrayList farRemoved;
    /**
     * The cap applies to each list, so up to twice this many hearts can show at once.
     */
    public int maxHearts = 20;

    public Drawable nearIcon;
    public Drawable farIcon;

    public HeartView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        nearHearts = Collections.synchronizedList(new ArrayList<FloatingHeart>());
        nearRemoved = new ArrayList();
        farHearts = Collections.synchronizedList(new ArrayList<FloatingHeart>());
        farRemoved = new ArrayList();

        setClickable(false);

        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.HeartView);
        // Reads the heart drawable, the cap and two tint colors from the view's attributes,
        // falling back to the built-in heart, 20, DEFAULT_COLOR and red.
        final int heartDrawable = typedArray.getResourceId(R.styleable.HeartView_snsHeartDrawable, R.drawable.bc_ic_like);

        maxHearts = typedArray.getInt(R.styleable.HeartView_snsMaxHearts, 20);
        int nearHeartColor = typedArray.getColor(R.styleable.HeartView_snsNearHeartColor, DEFAULT_COLOR);
        int farHeartColor = typedArray.getColor(R.styleable.HeartView_snsFarHeartColor, Color.RED);

        // mutate gives each icon its own drawable state, so the two color filters don't overwrite
        // each other even though both load the same resource. SRC_IN paints the drawable's visible
        // pixels in the chosen color.
        nearIcon = ContextCompat.getDrawable(getContext(), heartDrawable).mutate();
        nearIcon.setColorFilter(new PorterDuffColorFilter(nearHeartColor, PorterDuff.Mode.SRC_IN));

        farIcon = ContextCompat.getDrawable(getContext(), heartDrawable).mutate();
        farIcon.setColorFilter(new PorterDuffColorFilter(farHeartColor, PorterDuff.Mode.SRC_IN));

        // The near icon's size is kept so that replacement bitmaps are scaled to the same heart
        // size.
        this.heartHeight = nearIcon.getIntrinsicHeight();
        this.heartWidth = nearIcon.getIntrinsicWidth();

        typedArray.recycle();
    }
    
    public void setMaxHearts(int max) {
        this.maxHearts = max;
    }

    public int getMaxHearts() {
        return this.maxHearts;
    }
    
    /**
     * Add's a new Heart to the view
     *
     * @param stopHearts tells all the hearts to stop after they rise to the top.
     * @param near If true, will add a near heart and far otherwise.
     */
    public final void addHeart(boolean stopHearts, boolean near) {
        // Each list is checked against its own cap; when it is full nothing is added, but the view
        // is still invalidated.
        if (near && nearHearts.size() < maxHearts) {
            FloatingHeart newheart = new FloatingHeart(this, stopHearts, nearIcon);
            // Sizing right after construction gives the heart its real place at the bottom of the
            // view.
            newheart.setContainerSize(getHeight(), getWidth());
            nearHearts.add(newheart);
        } else if (!near && farHearts.size() < maxHearts) {
            FloatingHeart newheart = new FloatingHeart(this, stopHearts, farIcon);
            newheart.setContainerSize(getHeight(), getWidth());
            farHearts.add(newheart);
        }
        invalidate();
    }

    /**
     * Stops all the hearts to be drawn
     *
     * @param stopNow If true will clear all the hearts immediately
     */
    public final void stopHearts(boolean stopNow) {
        // Every existing heart finishes the next time it reaches the top instead of respawning.
        for (FloatingHeart next : nearHearts) {
            next.stopping = true;
        }
        for (FloatingHeart next : farHearts) {
            next.stopping = true;
        }
        // Clearing drops all hearts at once; the next onDraw finds both lists empty and stops
        // invalidating.
        if (stopNow) {
            farHearts.clear();
            nearHearts.clear();
        }
    }

    @Override
    public final void onDraw(@NonNull final Canvas canvas) {
        super.onDraw(canvas);

        // Taken before finished hearts are removed, so one more frame is requested after the last
        // heart goes; that frame sees empty lists and ends the loop.
        boolean animate = nearHearts.size() > 0 || farHearts.size() > 0;
        for (FloatingHeart next : nearHearts) {
            if (!next.finished) {
                next.draw(canvas);
            }
            // finished is checked again because draw may have just set it.
            if (next.finished) {
                nearRemoved.add(next);
            }
        }

        for (FloatingHeart next : farHearts) {
            if (!next.finished) {
                next.draw(canvas);
            }
            if (next.finished) {
                farRemoved.add(next);
            }
        }

        // Removal waits until both loops are done so no list changes while it is being iterated.
        nearHearts.removeAll(nearRemoved);
        nearRemoved.clear();
        farHearts.removeAll(farRemoved);
        farRemoved.clear();
        if (animate) {
            invalidate();
        }
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Passes the new size to every heart; setContainerSize ignores sizes that haven't changed.
        int height = this.getHeight();
        int width = this.getWidth();
        for (FloatingHeart next : nearHearts) {
            next.setContainerSize(height, width);
        }
        for (FloatingHeart next : farHearts) {
            next.setContainerSize(height, width);
        }
    }

    public void setNearIcon(Bitmap bitmap) {
        // Scaled to the original icon's size. Only hearts added later use the new drawable, since
        // existing hearts keep their own reference, and no tint is applied to it.
        bitmap = Bitmap.createScaledBitmap(bitmap, heartWidth, heartHeight, false);
        nearIcon = new BitmapDrawable(getResources(), bitmap);
    }

    public void setFarIcon(Bitmap bitmap) {
        bitmap = Bitmap.createScaledBitmap(bitmap, heartWidth, heartHeight, false);
        farIcon = new BitmapDrawable(getResources(), bitmap);
    }

    public void setVisible(boolean visible) {
        SurfaceViewHelper.setVisible(visible, this);
        // Alpha 0 keeps the content from showing while the view keeps its place in layout.
        setAlpha(visible ? 1.0f : 0.0f);
    }
}

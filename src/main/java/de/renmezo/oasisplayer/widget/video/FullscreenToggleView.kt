/*
 * Moves a FrameLayout's single child into a full-screen Dialog and back again. setFullscreen is
 * the shared entry point for callers, for the orientation listener and for the dialog's back
 * press; exitFullscreen re-parents the child into this view and dismisses the dialog. When
 * enterLandscapeOnFullscreen is true, the host activity is forced to sensor landscape on entry and
 * sensor portrait on exit. The orientation listener runs only while the view is attached,
 * enterFullscreenOnLandscape is true and disableFullscreenHandling is false. Subclasses get hooks
 * for entering and leaving full screen and for taking over the dialog's touch events.
 */
package de.renmezo.oasisplayer.widget.video

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.OrientationEventListener
import android.view.View
import android.view.View.SYSTEM_UI_FLAG_FULLSCREEN
import android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
import android.view.ViewGroup
import android.widget.FrameLayout
import de.renmezo.calrivex.R

open class FullscreenToggleView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * None marks angles outside both range sets, and it is also the starting value before any
     * reading.
     */
    private enum class ScreenOrientation {
        Portrait, Landscape, None
    }

    private inner class OrientationEventListenerImpl(context: Context)
        : OrientationEventListener(context) {

        /**
         * The angle is in degrees; OrientationEventListener reports -1 when it is unknown, which
         * matches no range and becomes None.
         */
        override fun onOrientationChanged(angle: Int) {
            if (!enterFullscreenOnLandscape) {
                throw IllegalStateException("BUG: Orientation changed event received but listener shouldn't be enabled")
            }

            val orientation =
                    when {
                        portraitAngles.any { angle in it } -> ScreenOrientation.Portrait
                        landscapeAngles.any { angle in it } -> ScreenOrientation.Landscape
                        else -> ScreenOrientation.None
                    }

            // Only a real change toggles full screen. For example, the readings 10, 45, 20 give
            // Portrait, None (ignored) and Portrait again (equal to current), so
            // setFullscreen(false) is called just once.
            if (orientation != ScreenOrientation.None && orientation != currentOrientation) {
                currentOrientation = orientation
                setFullscreen(orientation == ScreenOrientation.Landscape)
            }
        }
    }

    var enterLandscapeOnFullscreen = false
    /**
     * The setter only switches the listener while attached and handling is enabled; otherwise
     * onAttachedToWindow turns it on later.
     */
    var enterFullscreenOnLandscape = false
        set(value) {
            field = value
            if (isAttachedToWindow && !disableFullscreenHandling) {
                if (value) {
                    orientationListener.enable()
                } else {
                    orientationListener.disable()
                }
            }
        }
    /**
     * This holds the last requested state, even when handling is disabled or there is no child to
     * move.
     */
    private var fullscreen = false

    private var childView: View? = null

    private val fullscreenDialog: FullscreenDialog by lazy {
        FullscreenDialog()
    }

    private val orientationListener = OrientationEventListenerImpl(context)

    /**
     * Starting at None means the first recognised orientation always calls setFullscreen.
     */
    private var currentOrientation = ScreenOrientation.None

    /**
     * The setter leaves full screen before storing true, so setFullscreen still runs with handling
     * enabled and the child really moves back.
     */
    var disableFullscreenHandling: Boolean = false
        set(value) {
            if (value) {
                setFullscreen(false)
                orientationListener.disable()
            }
            field = value
        }

    /**
     * Called when the fullscreen mode has been entered
     */
    open fun onFullscreenEntered() {}

    /**
     * Called when the fullscreen mode has been exited or on screen rotation (when the view
     * is set to go fullscreen automatically based on screen orientation)
     */
    open fun onFullscreenExited() {}

    /**
     * Returning true makes the dialog consume the event without its default touch handling.
     */
    open fun shouldInterceptTouch(event: MotionEvent): Boolean = false

    private inner class FullscreenDialog : Dialog(context, android.R.style.Theme_Material_NoActionBar_Fullscreen) {

        init {
            window?.apply {
                decorView?.apply {
                    // When the user brings back the status or navigation bar (either flag
                    // cleared), the immersive flags are set again.
                    setOnSystemUiVisibilityChangeListener(View.OnSystemUiVisibilityChangeListener {
                        if ((it and SYSTEM_UI_FLAG_FULLSCREEN) == 0
                                || (it and SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                            fullscreenDialog.window?.decorView?.systemUiVisibility = (defaultSystemUIFlags)
                        }
                    })
                }
            }
        }

        /**
         * The child is moved back into this view before super closes the dialog.
         */
        override fun onBackPressed() {
            if (fullscreen) {
                setFullscreen(false)
            }
            super.onBackPressed()
        }

        override fun onTouchEvent(event: MotionEvent): Boolean {
            return if (shouldInterceptTouch(event)) true else super.onTouchEvent(event)
        }

    }

    /**
     * changed is taken before the assignment, so calling again with the same value does nothing.
     */
    fun setFullscreen(value: Boolean) {
        val changed = fullscreen != value
        fullscreen = value
        if (changed && !disableFullscreenHandling) {
            if (fullscreen) {
                // With no child yet, the flag stays true but nothing is shown.
                val childView = childView ?: return

                if (enterLandscapeOnFullscreen) {
                    findActivity(context)?.apply {
                        requestedOrientation = SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    }
                }

                // A view can have only one parent, so the child is removed here before it is added
                // to the dialog.
                removeView(childView)
                fullscreenDialog.addContentView(childView, FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))

                fullscreenDialog.show()

                fullscreenDialog.window?.let { window ->
                    window.decorView.systemUiVisibility = (defaultSystemUIFlags)
                }

                onFullscreenEntered()
            } else {
                exitFullscreen()
            }
        }
    }

    /**
     * disableFullscreenHandling is read first; its setter calls setFullscreen(false), which
     * changes nothing here because fullscreen is already false.
     */
    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.FullscreenToggleView)
        disableFullscreenHandling = a.getBoolean(R.styleable.FullscreenToggleView_disableFullscreenHandling, false)
        enterFullscreenOnLandscape = a.getBoolean(R.styleable.FullscreenToggleView_enterFullscreenOnLandscape, false)
        enterLandscapeOnFullscreen = a.getBoolean(R.styleable.FullscreenToggleView_enterLandscapeOnFullscreen, false)
        a.recycle()

        // Reading the lazy property creates the dialog during construction.
        fullscreenDialog
    }

    /**
     * Only this addView overload is overridden and made final, and it records the child. A second
     * child throws, but exitFullscreen can re-add the child because removing it first brings
     * childCount back to 0.
     */
    final override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        if (childCount >= 1) {
            throw IllegalStateException("Only one child view supported in FullscreenView")
        }
        childView = child
        super.addView(child, index, params)
    }

    /**
     * Unlike setFullscreen, this does not reset the fullscreen flag.
     */
    fun exitFullscreen() {
        val childView = childView ?: return

        if (enterLandscapeOnFullscreen) {
            findActivity(context)?.apply {
                requestedOrientation = SCREEN_ORIENTATION_SENSOR_PORTRAIT
            }
        }

        (childView.parent as ViewGroup).removeView(childView)
        this@FullscreenToggleView.addView(childView)

        fullscreenDialog.dismiss()

        onFullscreenExited()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (enterFullscreenOnLandscape && !disableFullscreenHandling) {
            orientationListener.enable()
        }
    }

    /**
     * The listener is always disabled here, whatever the flags say, and subclasses cannot override
     * this.
     */
    final override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        orientationListener.disable()
    }

    companion object {
        /**
         * Unwraps nested ContextWrapper layers until it finds an Activity, and returns null for
         * contexts such as an application context.
         */
        fun findActivity(context: Context): Activity? = when (context) {
            is Activity -> context
            is ContextWrapper -> findActivity(context.baseContext)
            else -> null
        }
    }
}

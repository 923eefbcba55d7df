/*
 * Shows the player's current error as a themed panel with a title and a message. On creation the
 * view takes the controls view model from the service locator, inflates its layout, checks that
 * required child views exist and sets its background from a theme color. While attached, it
 * collects the view model's state flow on the main thread and turns each error into an ErrorState
 * written into the two text views. Detaching stops that collection, and the next attach starts a
 * new one.
 */
package de.renmezo.oasisplayer.oasisui.error

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import de.renmezo.oasisplayer.error.OasisErrorType
import de.renmezo.oasisplayer.error.YouthProtectionError
import de.renmezo.oasisplayer.oasisui.controls.ControlsViewModel
import de.renmezo.oasisplayer.oasisui.servicelocator.getServiceLocator
import de.renmezo.oasisplayer.widget.control.FullscreenButton

import de.renmezo.calrivex.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

import databinding.ErrorViewBinding

class ErrorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Only its children are cancelled on detach, so this same scope can launch again on every
     * attach.
     */
    internal val scope: CoroutineScope = MainScope()
    private val viewModel: ControlsViewModel
    private val binding: ErrorViewBinding

    init {
        // Needs a context that provides the service locator, and the lookup runs before inflation.
        viewModel = this.context.getServiceLocator().get(ControlsViewModel::class.java)
        LayoutInflater.from(context).inflate(R.layout.error_view, this)

        // Names the absent resource, so a layout lacking one of these IDs fails construction at
        // once.
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))

        val errorImage: ImageView = findViewById<ImageView>(R.id.errorImage) ?: missingView(R.id.errorImage)
        val errorMessage: TextView = findViewById<TextView>(R.id.errorMessage) ?: missingView(R.id.errorMessage)
        val errorTitle: TextView = findViewById<TextView>(R.id.errorTitle) ?: missingView(R.id.errorTitle)

        // Both views are only checked for presence and are not kept.
        findViewById<FullscreenButton>(R.id.fullscreenButton) ?: missingView(R.id.fullscreenButton)
        findViewById<Space>(R.id.seekbarSpacer) ?: missingView(R.id.seekbarSpacer)

        binding = ErrorViewBinding(this, errorImage, errorMessage, errorTitle)

        // Background color comes from the theme attribute
        val typedValue = TypedValue()
        context.theme.resolveAttribute(R.attr.oasisErrorBackgroundColor, typedValue, true)
        // isColorType exists only from Android Q on, so older versions skip the check; on newer
        // ones a non-color attribute throws IllegalStateException.
        check(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || typedValue.isColorType) { "Theme value of type color expected" }
        setBackgroundColor(typedValue.data)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        scope.launch {
            // States with a null error are ignored, so the panel keeps the last text it showed.
            viewModel.stateFlow.collect { state ->
                state.error?.let { error ->
                    val errorState = ErrorState(
                        errorTitle = resources.getString(R.string.error_type_title, error.type.jsName),
                        errorMessage = if (error is YouthProtectionError) {
                            // Age 18 picks the 18 message, and any other age, such as 12, gets the
                            // 16 message.
                            when (error.age) {
                                18 -> context.getString(R.string.error_message_fsk_18)
                                else -> context.getString(R.string.error_message_fsk_16)
                            }
                        } else {
                            // Used as an expression without else, so a type added to
                            // OasisErrorType must be mapped here before this compiles.
                            val errorMessage = when (error.type) {
                                OasisErrorType.CONTENT_YOUTH_PROTECTED -> context.getString(R.string.error_message_fsk_16)
                                OasisErrorType.CONTENT_GEOBLOCKING -> context.getString(R.string.error_message_geolocation)
                                OasisErrorType.CONTENT_MAX_ALLOWED_ACTIVE_STREAMS -> context.getString(R.string.error_message_parallel_streams)
                                OasisErrorType.MAXIMUM_PARALLEL_STREAMS_REACHED -> context.getString(R.string.error_message_parallel_devices)
                                OasisErrorType.CHROMECAST -> context.getString(R.string.error_message_chromecast)

                                // The chosen text is later cut at its first blank line:
                                // "A\nB\n\nC" becomes "A\n\nB", and text without a blank line
                                // keeps all its lines.
                                OasisErrorType.UNKNOWN,
                                OasisErrorType.AD,
                                OasisErrorType.AD_BLOCKED,
                                OasisErrorType.AD_NO_SUPPORTED_MEDIAFILE_PROVIDED,
                                OasisErrorType.AD_MEDIAFILE_ERROR,
                                OasisErrorType.AD_VIEWABILITY_ERROR,
                                OasisErrorType.CONTENT,
                                OasisErrorType.CONTENT_UNAVAILABLE,
                                OasisErrorType.CONTENT_TAKEDOWN,
                                OasisErrorType.CONTENT_UNKNOWN,
                                OasisErrorType.PLAYBACK,
                                OasisErrorType.PLAYBACK_DRM,
                                OasisErrorType.PLAYBACK_DRM_KEY_SYSTEM_NOT_SUPPORTED,
                                OasisErrorType.PLAYBACK_DRM_OUTPUT_RESTRICTED,
                                OasisErrorType.PLAYBACK_NO_SOURCE_PROVIDED,
                                OasisErrorType.PLAYBACK_NO_SUPPORTED_SOURCE_PROVIDED,
                                OasisErrorType.PLAYBACK_SOURCE_INVALID,
                                OasisErrorType.PLAYBACK_NETWORK_CONNECTION_PROBLEM,
                                OasisErrorType.INTERNAL,
                                OasisErrorType.PLAYER_CONFIG
                                -> context.getString(R.string.error_message_default)
                            }
                            // Keep the first block of the message and double its line breaks
                            errorMessage
                                .substringBefore("\n\n")
                                .replace("\n", "\n\n")
                        }
                    )
                    with(binding) {
                        errorTitle.text = errorState.errorTitle
                        errorMessage.text = errorState.errorMessage
                    }
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Unlike cancelling the scope itself, this leaves it usable for the next
        // onAttachedToWindow.
        scope.coroutineContext.cancelChildren()
    }
}

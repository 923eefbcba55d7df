/*
 * Shows the prepare-start-broadcast layout as a dialog with no title bar, using the theme overlay
 * built when the fragment is constructed. onCreate injects the view model factory and navigator
 * factory, then builds the navigator. When the view is created, the fragment may add top padding
 * for the status bar and makes the close button dismiss the dialog. It also watches the view
 * model's loadResult, and a successful true result closes the navigator and then dismisses the
 * dialog.
 */
package io.wondrous.sns.broadcast.start

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.meetme.util.android.DimensionUtils
import com.meetme.util.androidx.lifecycle.LiveDataUtils
import de.renmezo.calrivex.R
import io.wondrous.sns.di.Injector
import io.wondrous.sns.data.rx.Result
import io.wondrous.sns.feed2.FaceUnityAILoadViewModel
import io.wondrous.sns.theme.SnsFeatureTheme
import io.wondrous.sns.theme.SnsTheme
import io.wondrous.sns.theme.internal.SnsApplyThemeOverlay
import io.wondrous.sns.theme.material.SnsMaterialDialogFragment
import io.wondrous.sns.theme.material.SnsMaterialTheme
import javax.inject.Inject
import io.wondrous.sns.nav.NavigationController

class BroadcastPrepareStartFragment : SnsMaterialDialogFragment() {

    companion object

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var navigatorFactory: NavigationController.LiveFeedControllerFactory

    private val snsTheme =
        SnsApplyThemeOverlay(SnsMaterialTheme(SnsFeatureTheme(
            R.attr.snsContentGuidelinesTheme,
            R.style.Sns_Guidelines, true), false))

    /**
     * The delegate is lazy, so the factory is first read in onViewCreated, after injection in
     * onCreate has set it.
     */
    private val viewModel: FaceUnityAILoadViewModel by viewModels { viewModelFactory }

    lateinit var navigator: NavigationController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This injection must run before the next line, because reading the lateinit
        // navigatorFactory earlier would throw UninitializedPropertyAccessException.
        Injector.from(context).inject(this)
        navigator = navigatorFactory.create(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // requestWindowFeature only works before the dialog's content is set, which is why it
            // runs on the newly created dialog.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.sns_prepare_start_broadcast, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When the fragment is not shown as a dialog, dialog is null and the host activity's
        // window is checked instead.
        val window = dialog?.window ?: activity?.window

        // Pad below the status bar when the window is translucent there or its flags are unknown
        if (window?.attributes?.flags?.let { (it and WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0 } != false) {
            // The comparison uses `!= false`, so a null result from a missing window or missing
            // attributes pads the view, just as a set translucent flag does.
            with(view) {
                // The status bar height is added to the existing top padding, so a height of 24
                // with a padding of 8 gives a top padding of 32.
                setPadding(paddingLeft, DimensionUtils.statusBarHeight(this@BroadcastPrepareStartFragment.resources) + paddingTop, paddingRight, paddingBottom)
            }
        }

        view.findViewById<View>(R.id.sns_close_btn).setOnClickListener {
            dismiss()
        }

        // The observer is bound to the view lifecycle. Only Success with data true acts, and
        // failures or a false result are ignored.
        LiveDataUtils.observe(viewModel.loadResult, viewLifecycleOwner) { result ->
            if (result is Result.Success && result.data) {
                navigator.close()
                dismiss()
            }
        }
    }

    override fun getSnsTheme(): SnsTheme = snsTheme
}

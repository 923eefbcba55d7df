/*
 * Shows a title-less dialog with the streamer level info layout, whose OK button dismisses it.
 * Dependencies are injected in onCreate, and then the view model is created through the injected
 * factory. Its levels are then observed with the fragment as lifecycle owner.
 */
package io.wondrous.sns.levels.info

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import de.renmezo.calrivex.R
import io.wondrous.sns.di.Injector
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.fragment.SnsDialogFragment
import javax.inject.Inject

class StreamerLevelsInfoDialog : SnsDialogFragment() {

    @Inject
    lateinit var imageLoader: ImageLoader
    @Inject
    lateinit var factory: ViewModelProvider.Factory
    private val viewModel by viewModels<StreamerLevelsInfoViewModel> { factory }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        super.onCreateDialog(savedInstanceState).apply {
            // Window features must be requested before any content is added, so the title bar is
            // removed here on the newly built dialog.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to run first because the lazy viewModel delegate reads the lateinit
        // factory the first time viewModel is accessed on the next line.
        Injector.get(requireContext()).inject(this)
        viewModel.levels.observe(this){

        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.sns_streamer_levels_info_dialog_fragment, container,false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<View>(R.id.sns_btn_ok).setOnClickListener { dismiss() }
    }

    companion object
}

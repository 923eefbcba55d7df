/*
 * Shows a modal bottom sheet that holds only an empty-state view. The dialog closes when the user
 * touches outside it or taps the EmptyView's button. The layout is inflated in onCreateView, and
 * onViewCreated then finds the EmptyView in it, makes its image visible and connects the button to
 * dismiss().
 */
package io.wondrous.sns.streamhistory.topgifters

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.meetme.util.android.ui.EmptyView
import de.renmezo.calrivex.R
import io.wondrous.sns.di.FragmentInjector
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.fragment.ModalBottomSheetFragment
import javax.inject.Inject

class StreamNoDiamondsFragment : ModalBottomSheetFragment<StreamNoDiamondsFragment>() {

    @Inject
    lateinit var configRepository: ConfigRepository

    /**
     * Returned from getHeightFraction, so the base sheet is sized at 0.8 as its height fraction.
     */
    private val heightRatio = 0.8f

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The base dialog is kept, and touching outside it is set to cancel it.
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    override fun getHeightFraction(): Float = heightRatio

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.sns_fragment_stream_history_no_diamonds, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val emptyView: EmptyView = view.findViewById(R.id.sns_stream_no_diamonds_view)
        // The image is made visible on both the EmptyView (which applies its image again) and its
        // ImageView, so the picture always shows.
        emptyView.setImageVisibility(View.VISIBLE)
        emptyView.imageView.visibility = View.VISIBLE
        // The button does nothing besides closing the sheet.
        emptyView.setButtonClickListener {
            dismiss()
        }
    }

    override fun createInjector(): FragmentInjector<StreamNoDiamondsFragment> =
        FragmentInjector { snsComponent().inject(it) }

    companion object
}

/*
 * Base bottom sheet that shows a titled list of users with loading, empty and error states.
 * Subclasses supply the title resource and reload. setContentState switches the multi-state view
 * and, for the empty and error states, wires its action button to reload. The sheet inflates a
 * shared layout, takes most of the screen height and closes when tapped outside.
 */
package io.wondrous.sns.streamhistory

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.VisibleForTesting
import com.meetme.util.android.viewIdForFragment
import de.renmezo.calrivex.R
import io.wondrous.sns.bonus.ContentState
import io.wondrous.sns.fragment.ModalBottomSheetFragment
import io.wondrous.sns.ui.views.multistateview.SnsMultiStateView

/**
 * T is the concrete subclass itself, passed on to ModalBottomSheetFragment.
 */
abstract class UserListBottomSheetFragment<T : UserListBottomSheetFragment<T>> : ModalBottomSheetFragment<T>() {

    abstract val titleRes: Int
    /**
     * Resolved by view id from the fragment's layout, so it can be used only after onCreateView
     * has inflated the view.
     */
    val multiStateView: SnsMultiStateView by viewIdForFragment(viewIdRes = R.id.sns_stream_multi_state_view)
    private val recyclerView: View by viewIdForFragment(viewIdRes = R.id.sns_stream_user_recycler_view)

    @VisibleForTesting
    abstract fun reload()

    override fun getHeightFraction(): Float = 0.8f

    /**
     * A null state, or any value not listed below, leaves the view unchanged.
     */
    fun setContentState(contentState: ContentState?) {
        when (contentState) {
            ContentState.LOADING -> multiStateView.showLoading()
            ContentState.NO_LOADING -> multiStateView.showContentContainer()
            ContentState.CONTENT -> multiStateView.showContent()
            ContentState.EMPTY_DATA -> {
                multiStateView.showEmpty()
                multiStateView.setActionBtnOnClickListener(View.OnClickListener {
                    reload()
                })
            }
            ContentState.ERROR -> {
                multiStateView.showError()
                multiStateView.setActionBtnOnClickListener(View.OnClickListener {
                    reload()
                })
            }
            ContentState.ERROR_NO_CONNECTION -> {
                multiStateView.showErrorWithFallback()
                multiStateView.setActionBtnOnClickListener(View.OnClickListener {
                    reload()
                })
            }
            else -> Unit
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        super.onCreateDialog(savedInstanceState)
            .apply {
                setCanceledOnTouchOutside(true)
            }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.sns_fragment_stream_user_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The title text comes from the subclass's titleRes, which must be a valid string
        // resource.
        view.findViewById<TextView>(R.id.sns_stream_user_title)
            .setText(titleRes)
        multiStateView.setRefreshEnabled(false)
        multiStateView.disableNestedScrolling()
        multiStateView.setOnRefreshListener({ reload() })
    }
}

/*
 * Shows one incoming video call invite as a bottom sheet dialog and sends every user action
 * through IncomingVideoCallViewModel. onAttach builds the view model from the app component and
 * the "video_call" argument. onViewCreated subscribes to the view model's events, and each event
 * either fills in the card, shows a snackbar, or closes the dialog. The sheet's
 * BottomSheetBehavior is captured when the dialog shows, and callEvent reuses it to expand the
 * sheet again. Overflow menu callbacks arrive through ContextMenuBottomSheet.Listener, and
 * onMenuPrepared expects the menu's item to be an IncomingVideoCallOverflowConfig.
 */
package io.wondrous.sns.videocalling.incoming

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.view.menu.MenuBuilder
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.snackbar.Snackbar
import com.meetme.util.android.ContextMenuBottomSheet
import com.meetme.util.android.viewIdForFragment
import com.selvetor.di.viewmodel.ViewModel
import de.calrivex.vpaas.VPaasAppSpecifics
import de.renmezo.calrivex.R
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.SnsAppSpecifics
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.RelationsRepository
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.VideoCallRepository
import io.wondrous.sns.data.model.orNoName
import io.wondrous.sns.data.model.videocall.VideoCallData
import io.wondrous.sns.data.rx.RxTransformer
import io.wondrous.sns.fragment.SnsBottomSheetDialogFragment
import java.util.concurrent.TimeUnit

class IncomingVideoCallDialogFragment : SnsBottomSheetDialogFragment(), ContextMenuBottomSheet.Listener {

    /**
     * Stays null until the dialog's show listener finds the design_bottom_sheet view, so a
     * callEvent that arrives before then does nothing because of the safe call.
     */
    var bottomSheetBehavior: BottomSheetBehavior<FrameLayout>? = null

    @ViewModel
    lateinit var viewModel: IncomingVideoCallViewModel
    lateinit var appSpecifics: SnsAppSpecifics
    lateinit var configProvider: ImageLoader

    private val inviteCardOverflowMenu by viewIdForFragment<View>(R.id.sns_video_calling_invite_card_overflow_menu)
    private val inviteCardCloseBtn by viewIdForFragment<View>(R.id.sns_video_calling_invite_card_close_btn)
    private val inviteCardAcceptBtn by viewIdForFragment<View>(R.id.sns_video_calling_invite_card_accept_btn)
    private val inviteCardNameText by viewIdForFragment<TextView>(R.id.sns_video_calling_invite_card_name_text)
    private val inviteCardProfilePicture by viewIdForFragment<ImageView>(R.id.sns_video_calling_invite_card_profile_picture)

    /**
     * True only when the injected app specifics are VPaasAppSpecifics; in that case the overflow
     * button is shown whatever the config flags say.
     */
    val isVPaasApp: Boolean
        get() = appSpecifics is VPaasAppSpecifics

    override fun onAttach(context: Context) {
        // Dependencies are wired from the fragment's component
        val appComponent = fragmentComponent().appComponent
        appSpecifics = appComponent.get(SnsAppSpecifics::class.java)
        configProvider = appComponent.get(ImageLoader::class.java)
        // Throws if the fragment was created without a VideoCallData parcelable under "video_call"
        // in its arguments.
        val videoCall = requireArguments().getParcelable<VideoCallData>("video_call")!!
        // ViewModelProvider runs the initializer only when this fragment's store has no
        // IncomingVideoCallViewModel yet, so a recreated fragment keeps the existing instance and
        // the call it was first built with.
        val viewModelFactory = viewModelFactory {
            initializer {
                IncomingVideoCallViewModel(
                    appComponent.get(SnsProfileRepository::class.java),
                    appComponent.get(VideoCallRepository::class.java),
                    videoCall,
                    appSpecifics,
                    appComponent.get(ConfigRepository::class.java),
                    appComponent.get(RelationsRepository::class.java),
                    appComponent.get(RxTransformer::class.java)
                )
            }
        }
        // Both viewModel and appSpecifics are assigned here, before super.onAttach runs.
        viewModel = ViewModelProvider(this, viewModelFactory).get(IncomingVideoCallViewModel::class.java)
        super.onAttach(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A failed lookup leaves the name text unchanged, and a profile whose firstName is null
        // shows whatever orNoName gives for null.
        viewModel.profileResult.observe(viewLifecycleOwner, Observer { result ->
            result.data?.let { profile ->
                inviteCardNameText.text = orNoName(profile.firstName)
            }
        })

        // Only the second string of the pair is shown; the first is ignored.
        viewModel.nameEvent.observe(viewLifecycleOwner, Observer {
            val (_, name) = it
            inviteCardNameText.text = name
        })

        viewModel.callEvent.observe(viewLifecycleOwner, Observer {
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        })

        // DismissFragmentCallback closes the dialog whenever this snackbar is dismissed, for any
        // event code, so the card stays open only until the "updated" message goes away.
        viewModel.callUpdateEvent.observe(viewLifecycleOwner, Observer {
            val success = Snackbar.make(
                requireView(),
                R.string.sns_video_calling_invite_updated,
                Snackbar.LENGTH_SHORT
            )
            success.addCallback(DismissFragmentCallback(this))
            success.show()
        })

        viewModel.rejectEvent.observe(viewLifecycleOwner, Observer {
            dismissAllowingStateLoss()
        })

        viewModel.errorEvent.observe(viewLifecycleOwner, Observer {
            dismissAllowingStateLoss()
        })

        // Every call response payload reaches this observer, and only the one whose channelName
        // matches this invite's call closes the dialog; responses for other channels are ignored.
        viewModel.videoCallResult.observe(viewLifecycleOwner, Observer {
            if (it.channelName == viewModel.videoCall.channelName) {
                dismissAllowingStateLoss()
            }
        })

        viewModel.blockedEvent.observe(viewLifecycleOwner, Observer {
            dismissAllowingStateLoss()
        })

        viewModel.optOutErrorEvent.observe(viewLifecycleOwner, Observer {
            Snackbar.make(requireView(), R.string.sns_video_calling_opt_out_error, Snackbar.LENGTH_SHORT).show()
        })

        // Shows the button if any one of three conditions holds. For example, in a non-VPaas app
        // with disableOptionEnabled=false and optOutOptionEnabled=true, the button is VISIBLE, and
        // with both flags false it is GONE.
        viewModel.overflowConfigEvent.observe(viewLifecycleOwner, Observer {
            inviteCardOverflowMenu.visibility =
                if (isVPaasApp || it.disableOptionEnabled || it.optOutOptionEnabled) View.VISIBLE else View.GONE
        })

        viewModel.messageEvent.observe(viewLifecycleOwner, Observer {
            Snackbar.make(requireView(), it, Snackbar.LENGTH_SHORT).show()
        })

        viewModel.blockErrorEvent.observe(viewLifecycleOwner, Observer {
            Snackbar.make(requireView(), R.string.sns_video_calling_block_error, Snackbar.LENGTH_SHORT).show()
        })

        viewModel.optOutEvent.observe(viewLifecycleOwner, Observer {
            dismissAllowingStateLoss()
        })

        viewModel.rejectErrorEvent.observe(viewLifecycleOwner, Observer {
            Snackbar.make(requireView(), R.string.sns_video_calling_reject_error, Snackbar.LENGTH_SHORT).show()
        })
        // The card does not close on tap. It closes only when rejectEvent arrives, and if the
        // reject fails, rejectErrorEvent shows a snackbar and the card stays open.
        inviteCardCloseBtn.setOnClickListener { viewModel.rejectCall("reject") }
        // Because the dialog is not cancelable, touching outside does not close it, so it closes
        // only through the event observers above.
        isCancelable = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = object : BottomSheetDialog(requireContext(), theme) {
            // Back also goes through the reject request instead of dismissing at once, which
            // matches the close button.
            override fun onBackPressed() {
                viewModel.rejectCall("reject")
            }

            override fun onCreate(savedInstanceState: Bundle?) {
                super.onCreate(savedInstanceState)

                // A width dimension of 0 or less falls back to MATCH_PARENT. For example, a
                // dimension of 360px gives a 360px wide card, and the height is always
                // MATCH_PARENT.
                val dialogWidth = resources.getDimensionPixelSize(R.dimen.sns_video_calling_invite_card_width)
                window!!.setLayout(if (dialogWidth > 0) dialogWidth else ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
        }
        // Runs when the dialog shows: it looks up the sheet container, expands it fully, and keeps
        // its behavior for later callEvent handling.
        dialog.setOnShowListener {
            val bottomSheet = dialog.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
            if (bottomSheet != null) {
                bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet).apply {
                    state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.sns_video_calling_invite_card, container, false)
    }

    override fun onMenuItemSelected(contextMenu: ContextMenuBottomSheet, menuItem: MenuItem): Boolean {
        return when(menuItem.itemId) {
            // The request is made on the repository directly, but the disposable is registered
            // with the view model so it ends with it. Success sets blockedEvent, which closes the
            // dialog; failure sets blockErrorEvent, which shows a snackbar.
            R.id.menu_block_calls -> {
                val model = viewModel
                val disposable = model.videoCallRepository.disableVideoCalls()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ model.blockedEvent.value = true }, { model.blockErrorEvent.value = it })
                model.addDisposable(disposable)
                true
            }
            R.id.menu_opt_out -> {
                // Passes 5 minutes, that is 300 seconds. The menu title at onMenuPrepared formats
                // the same 5, so the two must change together.
                viewModel.optOut(TimeUnit.MINUTES.toSeconds(5))
                true
            }
            R.id.menu_block_user -> {
                // The context is used by the view model to format the confirmation message after
                // the block succeeds.
                viewModel.blockUser(requireContext())
                true
            }
            else -> false
        }
    }

    override fun onMenuPrepared(contextMenu: ContextMenuBottomSheet, menu: Menu) {
        // Both casts throw ClassCastException if the menu item is not an
        // IncomingVideoCallOverflowConfig or the menu is not a MenuBuilder.
        val overflowConfig = (contextMenu.item as IncomingVideoCallOverflowConfig)
        (menu as MenuBuilder).apply {
            findItem(R.id.menu_block_user)?.title =
                getString(R.string.sns_broadcast_block_user, orNoName(overflowConfig.firstName))
            // The block-calls and opt-out items are hidden unless their flags are set, and the
            // block-user item is always left visible.
            findItem(R.id.menu_block_calls)?.isVisible = overflowConfig.disableOptionEnabled
            findItem(R.id.menu_opt_out)?.apply {
                title = getString(R.string.sns_video_calling_opt_out, 5L)
                isVisible = overflowConfig.optOutOptionEnabled
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Any result code from the error dialog request closes the card.
            R.id.sns_request_error_dialog -> dismiss()
            // Any result other than RESULT_OK rejects the call with reason "block_all".
            R.id.sns_request_video_calling_chat_settings -> {
                if (resultCode == Activity.RESULT_OK) {
                    requireActivity()
                    // Opening the video call chat settings is not supported here
                    throw UnsupportedOperationException("Not implemented")
                } else {
                    viewModel.rejectCall("block_all")
                }
            }
        }
    }

    /**
     * Closing the overflow menu needs no handling.
     */
    override fun onDialogDismissed(contextMenu: ContextMenuBottomSheet) {}

    companion object
}

/*
 * Base bottom-sheet dialog for a user's mini profile. It builds a MiniProfileViewModel from the
 * injected factory in onCreate, then in onViewCreated observes that model's errors, message
 * events, dismiss requests and report-reason requests for the view's lifetime, turning them into
 * toasts, dismissal or the report reasons sheet. Gift picks from chat send a gift to the loaded
 * profile's user through GiftsRepository. A confirmed remove-user result asks the view model to
 * remove that user from the stream, and isBouncer chooses the role it reports.
 */
package io.wondrous.sns.miniprofile

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.annotation.CallSuper
import androidx.annotation.StringRes
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.meetme.util.android.ToastUtils
import com.meetme.util.okhttp.MaintenanceException
import com.meetme.utils.rxjava.addDisposable
import de.calrivex.vpaas.VPaasAppSpecifics
import de.renmezo.calrivex.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.ChatCallbacks
import io.wondrous.sns.EconomyManager
import io.wondrous.sns.GiftErrorHandler
import io.wondrous.sns.GiftSuccessHandler
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.broadcast.reportStream.ReportStreamReasonsFragment
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.GiftsRepository
import io.wondrous.sns.data.model.orNoName
import io.wondrous.sns.data.model.SnsMiniProfile
import io.wondrous.sns.data.model.SnsUserDetails
import io.wondrous.sns.data.model.VideoGiftProduct
import io.wondrous.sns.fragment.SnsBottomSheetDialogDaggerFragment
import java.util.UUID
import javax.inject.Inject

abstract class BaseMiniProfileDialogFragment<T : BaseMiniProfileDialogFragment<T>> : SnsBottomSheetDialogDaggerFragment<T>(), ChatCallbacks {

    companion object {
        /**
         * Null-safe accessor for the profile's user, used by both the success message and gift
         * sending; it gives null while no profile has loaded.
         */
        @JvmStatic
        fun getUserDetails(miniProfile: SnsMiniProfile?) : SnsUserDetails? = miniProfile?.userDetails
        const val DEFAULT_INDEX = 0
    }

    @Inject lateinit var mViewModelFactory: ViewModelProvider.Factory
    @Inject lateinit var mAppSpecifics: SnsAppSpecifics
    @Inject lateinit var mGiftsRepository: GiftsRepository
    @Inject lateinit var dependencies: EconomyManager
    @Inject lateinit var configRepository: ConfigRepository

    @JvmField var viewModel: MiniProfileViewModel? = null

    @JvmField var profileImage: ImageView? = null

    @JvmField var isStreamer: Boolean = false

    @JvmField var isAdmin: Boolean = false

    @JvmField var isBouncer: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The model is scoped to this fragment, so it survives configuration changes. It must
        // exist before onViewCreated, which only wires observers when it is non-null.
        viewModel = ViewModelProvider(this, mViewModelFactory).get(MiniProfileViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel?.let {
            // Observing with viewLifecycleOwner ties each observer to the view, so events stop
            // reaching a destroyed view even while the fragment lives on.
            it.errors.observe(viewLifecycleOwner, Observer { error ->
                logAppUserError(error)
                showErrorToast(error)
            })
            // Each event destructures into a string resource id and a success flag.
            it.messageEvents.observe(viewLifecycleOwner, Observer { (messageResId, isSuccess) -> showMessageOrError(messageResId, isSuccess) })
            it.dismissRequests.observe(viewLifecycleOwner, Observer { dismiss() })
            // Opens the report reasons sheet in the parent fragment manager, passing the
            // broadcast, user and source carried by the event.
            observeWith(it.showReportReasons(), viewLifecycleOwner) { data->
                ReportStreamReasonsFragment.show(parentFragmentManager,
                    data.broadcastId,
                    data.userId,
                    data.broadcastSource)
            }
        }
    }

    /**
     * Logs only when the app specifics are a VPaasAppSpecifics; overrides must call super to keep
     * that log.
     */
    @CallSuper
    open fun logAppUserError(error: Throwable) {
        if (mAppSpecifics is VPaasAppSpecifics) {
            Log.e("BaseMiniProfileDialog", "appSpecifics.getAppUser failed: ", error)
        }
    }

    fun showErrorToast(throwable: Throwable) {
        // Maintenance errors get their own message; any other throwable falls back to the generic
        // try-again text.
        val message = when (throwable) {
            is MaintenanceException -> R.string.sns_bouncer_maintenance
            else -> R.string.sns_try_again
        }
        ToastUtils.showToast(requireContext(), message, Toast.LENGTH_SHORT)
    }

    fun showMessageOrError(@StringRes messageResId: Int, isSuccess: Boolean) {
        if (isSuccess) {
            // On success the message is formatted with the user's first name passed through
            // orNoName, and the dialog closes. If no profile is loaded yet, it returns with
            // neither a toast nor a dismiss.
            val userDetails = getUserDetails(viewModel?.miniProfile?.value) ?: return
            val message = getString(messageResId, orNoName(userDetails.firstName))
            ToastUtils.showToast(requireContext(), message)
            dismiss()
        } else {
            ToastUtils.showToast(requireContext(), R.string.sns_try_again, Toast.LENGTH_SHORT)
        }
    }

    /**
     * Final, so subclasses cannot change how gifts are sent. It does nothing while no profile user
     * is loaded.
     */
    final override fun onGiftSelected(product: VideoGiftProduct) {

        getUserDetails(viewModel?.miniProfile?.value)?.let { userDetails ->

            val videoId = UUID.randomUUID()
            val tab = "miniprofile"
            val giftClientGeneratedId = UUID.randomUUID()

            mGiftsRepository.sendGift(
                videoId,
                product.id,
                userDetails.socialNetwork.name,
                userDetails.networkUserId,
                giftClientGeneratedId.toString(),
                tab,
                product.purchaseValue
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    GiftSuccessHandler(this, product, userDetails),
                    GiftErrorHandler(this, userDetails)
                ).also {
                    // The subscription is tracked in the fragment's disposables, so the pending
                    // gift request is owned by that set.
                    disposables.addDisposable(it)
                }
        }
    }

    @CallSuper
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the confirm-remove request code is handled, and only a RESULT_OK confirmation
        // triggers removal; other results are ignored.
        when (requestCode) {
            R.id.sns_request_confirm_remove_user_from_stream -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The role string tells the view model who removed the user: "bouncer" when
                    // isBouncer is set, otherwise "streamer".
                    viewModel?.removeUserFromStream(if (isBouncer) "bouncer" else "streamer")
                }
            }
            else -> {
            }
        }
    }
}
